// Stand-in for the AMap SDK's GeocodeSearch (not served by any registry): no geocoding server; reverse geocoding names the point and places around it from their coordinates.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    /** Metres per degree of latitude. */
    private static final double METRES_PER_DEGREE = 111320;

    OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main thread after the caller returns. A point inside the world gives code 0,
     * its own name as the address, and places at the point and half the radius north, east, south
     * and west of it; a missing or impossible point gives code 1 and no result.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                LatLonPoint point = query.point;
                if (point == null || Math.abs(point.getLatitude()) > 90 || Math.abs(point.getLongitude()) > 180) {
                    listener.onRegeocodeSearched(null, 1);
                    return;
                }
                double lat = point.getLatitude();
                double lon = point.getLongitude();
                double dLat = query.radius / 2 / METRES_PER_DEGREE;
                double dLon = query.radius / 2 / (METRES_PER_DEGREE * Math.max(Math.cos(Math.toRadians(lat)), 0.01));
                int metres = Math.round(query.radius / 2);
                ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
                pois.add(place(lat, lon, "here"));
                pois.add(place(lat + dLat, lon, metres + " m N"));
                pois.add(place(lat, lon + dLon, metres + " m E"));
                pois.add(place(lat - dLat, lon, metres + " m S"));
                pois.add(place(lat, lon - dLon, metres + " m W"));
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(name(lat, lon), pois)), 0);
            }
        });
    }

    private static PoiItem place(double lat, double lon, String snippet) {
        return new PoiItem(String.format(Locale.US, "%.5f,%.5f", lat, lon), new LatLonPoint(lat, lon), name(lat, lon), snippet);
    }

    private static String name(double lat, double lon) {
        return String.format(Locale.US, "%.4f°%s %.4f°%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E");
    }
}
