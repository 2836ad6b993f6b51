// Stand-in for the AMap SDK's LocationManagerProxy (not served by any registry): a device giving the fix set by -Dbiubiu.location=lat,lon (default 39.9087,116.3975), on the main thread, every minTime ms until removed.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class LocationManagerProxy {
    private static LocationManagerProxy instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<AMapLocationListener, Runnable> updates = new HashMap<AMapLocationListener, Runnable>();

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    /** An unreadable setting gives no fix at all, as a device without one would. */
    public void requestLocationUpdates(final String provider, final long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        // minDistance is ignored, so a fix arrives every minTime ms even when the point has not
        // moved, unlike AMap, which also filters updates by that distance.
        Runnable update = new Runnable() {
            @Override
            public void run() {
                String setting = System.getProperty("biubiu.location", "39.9087,116.3975");
                AMapLocation location = new AMapLocation(provider);
                try {
                    String[] parts = setting.split(",");
                    location.setLatitude(Double.parseDouble(parts[0].trim()));
                    location.setLongitude(Double.parseDouble(parts[1].trim()));
                } catch (RuntimeException e) {
                    Log.w("LocationManagerProxy", "no fix from biubiu.location=" + setting);
                    return;
                }
                location.setTime(System.currentTimeMillis());
                handler.postDelayed(this, minTime);
                listener.onLocationChanged(location);
            }
        };
        updates.put(listener, update);
        handler.post(update);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable update = updates.remove(listener);
        if (update != null) {
            handler.removeCallbacks(update);
        }
    }

    public void destory() {
        handler.removeCallbacksAndMessages(null);
        updates.clear();
        synchronized (LocationManagerProxy.class) {
            instance = null;
        }
    }
}
