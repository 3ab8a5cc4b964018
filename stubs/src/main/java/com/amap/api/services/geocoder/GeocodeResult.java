// Stand-in for the AMap search SDK's GeocodeResult (the map web service cannot be reached here).
package com.amap.api.services.geocoder;

/**
 * A forward-geocoding result; the app never asks for one, it only implements the callback.
 */
public class GeocodeResult {

    private GeocodeResult() {
    }
}
