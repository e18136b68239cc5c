/*
 * Stand-in for the map renderer's CameraUpdate: a change of the camera's target and zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    void applyTo(GoogleMap map) {
        map.setCamera(target != null ? target : map.getCameraPosition().target,
                zoom != null ? zoom : map.getCameraPosition().zoom);
    }
}
