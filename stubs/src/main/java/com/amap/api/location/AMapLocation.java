// Stand-in for the AMap location SDK's AMapLocation (GPS and the location web service cannot run here).
package com.amap.api.location;

import android.location.Location;

/**
 * One location fix.
 */
public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** Every fix this stand-in makes is a success. */
    public int getErrorCode() {
        return LOCATION_SUCCESS;
    }
}
