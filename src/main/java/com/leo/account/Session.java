package com.leo.account;

/**
 * A login session of the account server.
 */
public final class Session {
    /**
     * Sent as "leo-session" by modifyInfo; comes from a sign-in or registration reply.
     */
    String token;
    
    public Session(String token) {
        this.token = token;
    }
    
    public String getToken() {
        return token;
    }
}
