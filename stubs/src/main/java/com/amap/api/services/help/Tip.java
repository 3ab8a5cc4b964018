// Stand-in for the AMap search SDK's Tip (the map web service cannot be reached here).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * One input tip: a place name, its address and its point.
 */
public class Tip {

    private final String mName;
    private final String mAddress;
    private final LatLonPoint mPoint;

    Tip(String name, String address, LatLonPoint point) {
        mName = name;
        mAddress = address;
        mPoint = point;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }
}
