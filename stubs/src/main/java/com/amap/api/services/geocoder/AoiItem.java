// Stand-in for the AMap search SDK's AoiItem (the map web service cannot be reached here).
package com.amap.api.services.geocoder;

/**
 * An area of interest (a campus, a residential compound) around a point.
 */
public class AoiItem {

    private final String mAoiName;

    AoiItem(String aoiName) {
        mAoiName = aoiName;
    }

    public String getAoiName() {
        return mAoiName;
    }
}
