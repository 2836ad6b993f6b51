// Stand-in for the AMap SDK's RegeocodeAddress (not served by any registry): the address and nearby places found for a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    final String formatAddress;
    final ArrayList<PoiItem> pois;

    RegeocodeAddress(String formatAddress, ArrayList<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
