// Stand-in for the AMap location SDK's AMapLocationClient (GPS and the location web service cannot run here).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports the location named by the Java system property {@code veltaren.location} ("lat,lng",
 * default: central Beijing) to the listener on the main thread: once, or every interval until
 * {@link #onDestroy()} when once-location is off.
 */
public class AMapLocationClient {

    static final String LOCATION_PROPERTY = "veltaren.location";
    private static final String DEFAULT_LOCATION = "39.908823,116.397470";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(currentLocation());
                }
                if (!mOption.isOnceLocation()) {
                    mHandler.postDelayed(this, mOption.getInterval());
                }
            }
        });
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    private static AMapLocation currentLocation() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
