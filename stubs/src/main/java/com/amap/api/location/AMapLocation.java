// Stand-in for the AMap location SDK's AMapLocation (GPS and the location web service cannot run here).
package com.amap.api.location;

import android.location.Location;

/**
 * One location fix.
 */
public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }
}
