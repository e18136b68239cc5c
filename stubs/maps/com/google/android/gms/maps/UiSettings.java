/*
 * Stand-in for the map renderer's UiSettings: it only keeps the flags it is given.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean rotateGestures = true;
    private boolean tiltGestures = true;
    private boolean myLocationButton = true;
    private boolean zoomControls = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
