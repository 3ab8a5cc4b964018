// Stand-in for the AMap 3D map SDK's CameraPosition (the map renderer is native and cannot run here).
package com.amap.api.maps.model;

/**
 * Where the map looks: the centre point and the zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
