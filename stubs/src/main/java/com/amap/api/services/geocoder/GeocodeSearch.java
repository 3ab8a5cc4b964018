// Stand-in for the AMap search SDK's GeocodeSearch (the map web service cannot be reached here): reverse geocoding computed offline.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.RegionIndex;

import java.util.ArrayList;

/**
 * Reverse geocoding: the province, city and district of the query point come from
 * {@link RegionIndex} (the app's province.json); the result reaches the listener on the main thread.
 */
public class GeocodeSearch {

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    /** The AMap (GCJ-02) coordinate system. */
    public static final String AMAP = "autonavi";

    /** The web service's success code. */
    private static final int CODE_SUCCESS = 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        mHandler.post(() -> {
            RegionIndex.Region region = RegionIndex.locate(mContext, query.getPoint());
            String towncode = region.adcode.isEmpty() ? "" : region.adcode + "000000";
            RegeocodeAddress address = new RegeocodeAddress(region.province, region.city, region.district,
                    towncode, new ArrayList<>());
            if (mListener != null) {
                mListener.onRegeocodeSearched(new RegeocodeResult(address), CODE_SUCCESS);
            }
        });
    }
}
