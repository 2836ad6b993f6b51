/*
 * Runs one POST on a background thread with Apache HttpClient, trusting the certificates in the
 * bundled raw keystore, and parses the reply as a JSON array whose first element "1" marks
 * success. For SIGN_IN and SIGN_UP replies it builds a Session, fills the UserInfo, writes both
 * into the owning AccountApi and saves them through SettingsPrefs. On any other first element it
 * keeps the server's error code from element 1. onPostExecute then reports 0 or -1 with that code
 * to the callback on the main thread. Callers set url, body, callback, user and requestType before
 * calling execute().
 */
package com.leo.account;

import android.os.AsyncTask;

import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;
import com.leo.biubiu.setting.SettingsPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request to the account server and stores the signed-in user and session.
 */
final class AccountRequestTask extends AsyncTask<ResultCallback, Void, Boolean> {
    
    /**
     * The request type chooses how a successful reply longer than one element is parsed.
     */
    static final int SIGN_IN = 0;
    static final int SIGN_UP = 1;
    static final int MODIFY_INFO = 2;
    
    public String url;
    public JSONObject body;
    public ResultCallback callback;
    public UserInfo user;
    final AccountApi api;
    public int requestType;

    AccountRequestTask(AccountApi api) {
        this.api = api;
        // Defaults to SIGN_IN, so any caller that does not set requestType gets the sign-in
        // parsing.
        requestType = SIGN_IN;
    }
    
    /**
     * Stays 0 unless the server answers with a failure array; in that case it holds the server's
     * code, which is passed on as errorCode.
     */
    private int responseCode;

    @Override
    protected Boolean doInBackground(ResultCallback... callbacks) {
        boolean result;
        HttpPost request = null;
        try {
            request = new HttpPost(url);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            org.apache.http.params.HttpParams httpParameters = httpClient
                    .getParams();
            // Only the connect timeout is set here, at 20 seconds.
            httpParameters.setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
            request.addHeader("Content-Type",
                    "application/x-www-form-urlencoded; charset= UTF-8");
            // The body is the JSON text of the body field, encoded as UTF-8.
            request.setEntity(new StringEntity(body.toString(), HTTP.UTF_8));
            
            // build ssl context
            InputStream ks = BuiBuiAplication.getInstance().getResources().openRawResource(R.raw.leo);
            // The keystore is loaded from R.raw.leo and passed to SSLSocketFactory as its trust
            // store, so the server certificate must chain to a certificate in that file.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(ks, "KEYSTORE_PASSWORD".toCharArray());
                
            SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore);
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // The scheme is registered on this client only, so each task builds its own trust
            // setup.
            Scheme sch = new Scheme("https", socketFactory, 443);
            httpClient.getConnectionManager().getSchemeRegistry().register(sch);
            
            HttpResponse response = httpClient.execute(request);
            // A status other than 200 yields false and leaves responseCode at 0.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String contents = EntityUtils.toString(response.getEntity(),
                        HTTP.UTF_8);
                JSONArray json = new JSONArray(contents);
                
                if (json.getString(0).equals("1")) {
                    // A bare ["1"] reply counts as success without touching user or session state,
                    // which is the shape reset-password and verify-code replies take.
                    if(json.length() == 1)
                        return true;
                    // Sign in & register
                    if (requestType == SIGN_IN) {
                        // Sign-in reply layout: ["1", token, [nickname, avatar], userId].
                        Session session = new Session(json.getString(1));
                        JSONArray array = json.getJSONArray(2);
                        user.setNickname(array.getString(0));
                        user.setAvatar(array.getString(1));
                        api.session = session;
                        user.userId = json.getString(3);
                        api.user = user;
                        // The user and session are saved so they can be restored without signing
                        // in again.
                        SettingsPrefs.getInstance().saveUser(api.user, api.session);
                    } else if (requestType == SIGN_UP) {
                        if (json.getString(0).equals("1")) {
                            // Sign-up reply layout: the token is at index 2 and the user id at
                            // index 3; element 1 is not read.
                            Session session = new Session(json.getString(2));
                            api.session = session;
                            user.userId = json.getString(3);
                            api.user = user;
                            SettingsPrefs.getInstance().saveUser(api.user, api.session);
                        }
                    }
                    
                    result = true;
                } else {
                    result = false;
                    // For example, ["0","1003"] gives false with responseCode 1003, and the caller
                    // receives (-1, 1003).
                    responseCode = Integer.valueOf(json.getString(1));
                }
            } else {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            result = false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            result = false;
        } catch (CertificateException e) {
            e.printStackTrace();
            result = false;
        } catch (KeyManagementException e) {
        	e.printStackTrace();
        	result = false;
		} catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Aborting releases the connection whether the request succeeded or threw.
            if (request != null)
                request.abort();
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        // This runs on the main thread, so callbacks can update the UI directly.
        if (result) {
            callback.onResult(0, responseCode);
        } else {
            callback.onResult(-1, responseCode);
        }
        
    }
    
}
