// Stand-in for the AMap SDK's RegeocodeResult (not served by any registry): the answer to a reverse geocoding query.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
