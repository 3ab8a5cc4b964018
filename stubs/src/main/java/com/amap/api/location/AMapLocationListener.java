// Stand-in for the AMap location SDK's AMapLocationListener (GPS and the location web service cannot run here).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
