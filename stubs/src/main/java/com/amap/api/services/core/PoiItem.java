// Stand-in for the AMap SDK's PoiItem (not served by any registry): a named place near a point.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;

    /**
     * Only the title is kept; AMap's PoiItem also gives back the id, point and snippet.
     */
    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
