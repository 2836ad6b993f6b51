// Stand-in for the AMap SDK's RegeocodeQuery (not served by any registry): a reverse geocoding query for a point, a radius in metres and a coordinate type.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    /**
     * latLonType is ignored; AMap uses it to read the point as GPS or AMap coordinates.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
