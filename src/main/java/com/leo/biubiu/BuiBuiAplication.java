/*
 * Application subclass that publishes itself through a static field, configures the shared image
 * loader, and runs the SDK, app and push initialisation tasks in onCreate. It also keeps a static
 * list of activities so that exitApplication can finish them all. Both init tasks are started with
 * run() rather than start(), so they execute on the calling thread before onCreate continues.
 */
package com.leo.biubiu;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.setting.SettingsPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BuiBuiAplication extends Application
{
    /**
     * Assigned in onCreate. getInstance returns null if it is called before that.
     */
    static BuiBuiAplication instance=null;
   
    public static BuiBuiAplication getInstance()
    {
        return instance;
    }
    
    /**
     * Created in onCreate. addActivity and removeActivity use it without a null check, so they
     * rely on onCreate having run.
     */
    private static List activityStack;
    public ToastHandler toastHandler = new ToastHandler(this);
	public AuthInfo  authInfo;
	/** SSO 授权认证实例 */
	public SsoHandler ssoHandler;
	public IWeiboShareAPI shareApi;
	public Oauth2AccessToken accessToken; // 微博accessToken
	IWXAPI wxApi;
	
    public static void addActivity(Activity activity)
    {
        activityStack.add(activity);
    }

    public static void exitApplication()
    {
    	Log.i("fa", "deb  exitApplication");
        if(activityStack != null)
        {
            Activity activity;
            // The loop's update clause calls finish on the activity fetched in that pass, so every
            // listed activity is finished in order. The list itself is not cleared.
            for(Iterator iterator = activityStack.iterator(); iterator.hasNext(); activity.finish())
                activity = (Activity)iterator.next();
                

        }
      
       
    }

    public static void removeActivity(Activity activity)
    {
        activityStack.remove(activity);
    }

    public void onCreate()
    {
        instance = this;
        // Three loader threads, an eighth of the heap for the in-memory cache (the cache given wins
        // over the 12% setting), and a disk cache of 104857600 bytes = 100 × 1024 × 1024 (100 MiB).
        // Only one size of each image is kept in memory.
        ImageLoaderConfiguration config = (new ImageLoaderConfiguration.Builder(getApplicationContext())).threadPoolSize(3).threadPriority(3).memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8))).memoryCacheSizePercentage(12).diskCacheSize(104857600).denyCacheImageMultipleSizesInMemory().build();
        ImageLoader.getInstance().init(config);
        
        SdkWrapper.init(this);
        
        // Thread.run executes the task on the current thread, so no separate thread is started.
        new Thread(new BuiBuiAppInitTask(this)).run();
        // The list is created only once, so any activities registered earlier are kept.
        if(activityStack == null)
            activityStack = new ArrayList();
        SettingsPrefs.getInstance();
        SettingsPrefs.restoreUser();
        new Thread(new PushInitTask(this)).run();
        // The superclass onCreate runs last, after all of the setup above.
        super.onCreate();
    }
}
