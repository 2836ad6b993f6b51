/*
 * Downloads a captcha image over HTTPS on a background thread and decodes it into a Bitmap,
 * trusting the same bundled keystore as AccountRequestTask. Along with the image it keeps the
 * captcha-session response header and the HTTP status. onPostExecute hands all three to the
 * BitmapResultCallback on the main thread. The session id and the user's typed answer are what
 * AccountApi.requestVerifyCode later sends back.
 */
package com.leo.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.leo.api.request.BitmapResultCallback;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;
import com.nostra13.universalimageloader.core.assist.FlushedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

final class CaptchaTask extends AsyncTask<Void, Void, Bitmap> {
    /**
     * Must be set before execute(), because onPostExecute calls it unconditionally.
     */
    BitmapResultCallback listener;
    /**
     * Stays null unless the server answers 200.
     */
    String sessionId;
    /**
     * Stays 0 when the request throws before a response arrives.
     */
    int statusCode;
    final AccountApi api;

    CaptchaTask(AccountApi api) {
        this.api = api;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        HttpGet request = null;
        Bitmap result = null;
        try {
            request = new HttpGet(api.getBaseUrl() + "/account/captcha");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            org.apache.http.params.HttpParams httpParameters = httpClient
                    .getParams();
            httpParameters.setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);

            // build ssl context
            InputStream ks = BuiBuiAplication.getInstance().getResources().openRawResource(R.raw.leo);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try {
                // The raw resource stream is closed even if loading the keystore throws.
                keyStore.load(ks, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                ks.close();
            }

            SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore);
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            Scheme sch = new Scheme("https", socketFactory, 443);
            httpClient.getConnectionManager().getSchemeRegistry().register(sch);

            HttpResponse response = httpClient.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                // Only the first captcha-session header is used.
                sessionId = response.getHeaders("captcha-session")[0].getValue();
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    InputStream instream = null;
                    try {
                        instream = entity.getContent();
                        // decodeStream returns null when the bytes are not a decodable image, so a
                        // 200 reply can still yield a null bitmap.
                        result = BitmapFactory.decodeStream(new FlushedInputStream(
                                instream));
                    } finally {
                        if (instream != null) {
                            instream.close();
                        }

                        // Consuming the entity releases the connection's remaining content after
                        // the stream is closed.
                        entity.consumeContent();
                    }
                }
            }
        } catch (IOException e) {
            // Failures are only logged, so the listener gets a null bitmap together with whatever
            // sessionId and statusCode were set before the error.
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } finally {
            if (request != null)
                request.abort();
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        listener.onResult(bitmap, sessionId, statusCode);
    }
}
