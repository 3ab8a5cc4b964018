// Stand-in for the AMap 3D map SDK's CameraUpdate (the map renderer is native and cannot run here).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * A camera move, made by {@link CameraUpdateFactory} and run by {@link AMap#animateCamera}.
 */
public final class CameraUpdate {

    final CameraPosition mPosition;

    CameraUpdate(CameraPosition position) {
        mPosition = position;
    }
}
