// Stand-in for the AMap SDK's GeocodeResult (not served by any registry): the answer to a forward geocoding query, which the code never makes.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
