// Stand-in for the AMap 3D map SDK's UiSettings (the map renderer is native and cannot run here).
package com.amap.api.maps;

/**
 * The map's on-screen controls; the plain stand-in map draws none, it only keeps the flag.
 */
public final class UiSettings {

    private boolean mZoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
