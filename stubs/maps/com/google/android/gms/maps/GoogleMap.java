/*
 * Stand-in for the map renderer's GoogleMap (the real one is not served by any registry). It draws
 * nothing: it keeps the camera, the polylines and the settings it is given, and, like the real map,
 * reports each camera change to the listener later, posted on the main looper.
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private OnCameraChangeListener cameraChangeListener;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int mapType = 1;
    private boolean myLocationEnabled;

    GoogleMap(Context context) {
        this.context = context;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void moveCamera(CameraUpdate update) {
        update.applyTo(this);
        reportCameraChange();
    }

    /**
     * Unlike the real GoogleMap, which moves the camera gradually over the duration, this waits
     * durationMs and then jumps in one step. onCancel is never called.
     */
    public void animateCamera(final CameraUpdate update, int durationMs, final CancelableCallback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveCamera(update);
                if (callback != null) callback.onFinish();
            }
        }, durationMs);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    void setCamera(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The device's last known GPS fix while my-location is on, else null. */
    @SuppressLint("MissingPermission")
    public Location getMyLocation() {
        if (!myLocationEnabled) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * The real GoogleMap has no such getter. Here it exposes the polylines added so far.
     */
    public List<Polyline> getPolylines() {
        return polylines;
    }

    private void reportCameraChange() {
        final CameraPosition position = getCameraPosition();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) cameraChangeListener.onCameraChange(position);
            }
        });
    }
}
