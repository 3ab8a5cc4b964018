// Stand-in for the AMap search SDK's Inputtips (the map web service cannot be reached here): tips computed offline from the keyword.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.RegionIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Input tips for a keyword: three places named after the keyword, 1, 5 and 9 km from the device
 * location (the {@code veltaren.location} setting) in three directions, each with the city and
 * district {@link RegionIndex} gives for its point. Delivered on the main thread.
 */
public class Inputtips {

    public interface InputtipsListener {

        void onGetInputtips(List<Tip> tips, int rCode);
    }

    /** The web service's success code. */
    private static final int CODE_SUCCESS = 1000;
    /** Metres from the device location, one tip each. */
    private static final int[] TIP_DISTANCES = {1000, 5000, 9000};

    private final Context mContext;
    private final InputtipsQuery mQuery;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
        mContext = context.getApplicationContext();
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    public void requestInputtipsAsyn() {
        mHandler.post(() -> {
            List<Tip> tips = new ArrayList<>();
            String keyword = mQuery.getKeyword() == null ? "" : mQuery.getKeyword().trim();
            LatLonPoint base = RegionIndex.deviceLocation();
            for (int i = 0; i < TIP_DISTANCES.length && !keyword.isEmpty(); i++) {
                LatLonPoint point = RegionIndex.offset(base, TIP_DISTANCES[i], 120 * i);
                RegionIndex.Region region = RegionIndex.locate(mContext, point);
                String name = i == 0 || region.district.isEmpty() ? keyword : keyword + "(" + region.district + ")";
                tips.add(new Tip(name, region.city + region.district, point));
            }
            if (mListener != null) {
                mListener.onGetInputtips(tips, CODE_SUCCESS);
            }
        });
    }
}
