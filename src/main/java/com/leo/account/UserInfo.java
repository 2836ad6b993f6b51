/*
 * Holds one account's phone number and password and, after sign-in or registration, the id,
 * nickname and avatar the server assigns. AccountRequestTask writes the package-private fields
 * directly.
 */
package com.leo.account;

public final class UserInfo {
    /** 用户id （必须登录后有值）*/
    String userId;
    /** 用户昵称 */
    String nickname;
    /** 手机号 */
    String phone;
    /** 头像Url */
    String avatar;
    /** 密码 */
    String password;
    
    /**
     * Only phone and password are set here; sign-in fills userId, nickname and avatar, while
     * registration fills only userId.
     */
    public UserInfo(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
    
    public String getUserId() {
        return userId;
    }
    
    public void setNickname(String name) {
        this.nickname = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPassword() {
        return password;
    }
    
    public void setPassword(String psw) {
        this.password = psw;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
