// Stand-in for the AMap 3D map SDK's AMap (the map renderer is native and cannot run here).
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * The map behind a {@link MapView}: it keeps the camera position and tells the listeners about
 * camera moves and the end of loading, on the main thread, as the real map does once it has drawn.
 */
public final class AMap {

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {

        void onMapLoaded();
    }

    /** Metres per pixel at the equator at zoom 0 (256-pixel Mercator tiles). */
    private static final double EQUATOR_METRES_PER_PIXEL = 156543.03392;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    /** The map opens on Beijing at zoom 10, like the real map before any camera move. */
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapLoadedListener mOnMapLoadedListener;
    private boolean mLoaded;

    AMap() {
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mOnMapLoadedListener = listener;
    }

    /**
     * 当前缩放级别下每个像素代表的米数
     */
    public float getScalePerPixel() {
        double metres = EQUATOR_METRES_PER_PIXEL * Math.cos(Math.toRadians(mCameraPosition.target.latitude))
                / Math.pow(2, mCameraPosition.zoom);
        return (float) metres;
    }

    /**
     * Moves the camera on the next main-thread turn: the listener sees the move start and finish.
     */
    public void animateCamera(CameraUpdate update) {
        mHandler.post(() -> {
            mCameraPosition = update.mPosition;
            if (mOnCameraChangeListener != null) {
                mOnCameraChangeListener.onCameraChange(mCameraPosition);
                mOnCameraChangeListener.onCameraChangeFinish(mCameraPosition);
            }
        });
    }

    /** Called by the MapView once it is created: the map counts as loaded on the next turn. */
    void load() {
        mHandler.post(() -> {
            if (!mLoaded) {
                mLoaded = true;
                if (mOnMapLoadedListener != null) {
                    mOnMapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mOnCameraChangeListener = null;
        mOnMapLoadedListener = null;
    }
}
