/*
 * Sets up the social-sharing clients and the saved login token on the application object when run.
 * Each API is created before registerApp is called on it, and the stored token is read last into
 * application.accessToken.
 */
package com.leo.biubiu;

import com.leo.biubiu.share.TokenStore;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

final class BuiBuiAppInitTask implements Runnable {
    final BuiBuiAplication application;

    BuiBuiAppInitTask(BuiBuiAplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        this.application.wxApi = WXAPIFactory.createWXAPI(this.application, "YOUR_WECHAT_APP_ID");
        this.application.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        BuiBuiAplication.getInstance().shareApi = WeiboShareSDK.createWeiboAPI(this.application, "YOUR_WEIBO_APP_KEY");
        BuiBuiAplication.getInstance().shareApi.registerApp();
        this.application.accessToken = TokenStore.loadToken(BuiBuiAplication.getInstance());
    }
}
