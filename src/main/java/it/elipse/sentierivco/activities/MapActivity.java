/*
 * Shows one trail, taken from Globals.path, on a hybrid Google map. onCreate sets the title and
 * layout, configures the map, and registers an orientation listener that turns the ago view. The
 * track is read from the local GPX table, or downloaded when only a URL is known, and drawPolyline
 * fits the camera to it and draws its points. If GPS is off, a dialog offers the location
 * settings; otherwise touching the ago view recentres the map on the user's position. onDestroy
 * unregisters the sensor listener when it was registered.
 */
package it.elipse.sentierivco.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.BaseActivity;
import it.elipse.sentierivco.database.GeoPointDbAdapter;
import it.elipse.sentierivco.database.GpxDbAdapter;
import it.elipse.sentierivco.models.GeoPoint;
import it.elipse.sentierivco.models.Gpx;
import it.elipse.sentierivco.models.Path;
import it.elipse.sentierivco.utilities.Shape;
import it.elipse.sentierivco.utilities.VCORequest;

import java.util.List;

public class MapActivity extends BaseActivity {
    /**
     * Starting camera target: the map first jumps here at zoom 15 and then animates out to zoom
     * 10.
     */
    static final LatLng VCO = new LatLng(46.145678, 8.308171);
    static final int TWO_MINUTES = 1000 * 60 * 2;
    private GoogleMap map;
    private boolean sensorRunning;
    /**
     * Static, so it is shared by every instance and replaced by each onCreate. onDestroy uses it
     * to unregister.
     */
    private static SensorManager mySensorManager;
    private Shape ago;
    private LocationManager locationManager;
    private Path path;
    private Gpx gpx;
    /**
     * Turns the ago view against the device heading.
     */
    private SensorEventListener mySensorEventListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        public void onSensorChanged(SensorEvent event) {
            // For the orientation sensor, values[0] is the azimuth in degrees. Example: 90 gives a
            // rotation of -90, and 360 gives 0 because of the modulo.
            float direction = event.values[0];
            ago.setRotation(-(direction % 360));
            // Requests a redraw so the new rotation is shown.
            ago.invalidate();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activityTitle and layout are set before super.onCreate is called, so they are ready when
        // it runs. The trail marker is appended only when it is non-null, non-empty and not the
        // literal text "null". Example: title "Alpe" with marker "7" gives "Alpe - 7".
        path = Globals.path;
        if (path != null && path.getTrailmarker() != null && !path.getTrailmarker().equals("") && !path.getTrailmarker().equals("null"))
            activityTitle = path.getTitle() + " - " + path.getTrailmarker();
        else if (path != null)
            activityTitle = path.getTitle();
        layout = R.layout.activity_map;
        super.onCreate(savedInstanceState);
        // Globals.path is lost when the process is restarted: with no path to show, the screen closes.
        if (path == null) {
            finish();
            return;
        }
        // getMap can give null, so every later map call is guarded.
        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.maps)).getMap();
        if (map != null) {
            map.getUiSettings().setRotateGesturesEnabled(false);
            map.getUiSettings().setTiltGesturesEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            // This camera move and animation also fire the camera change listener set below, which
            // triggers the first drawing of a stored track.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(VCO, 15));
            map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
            map.setMyLocationEnabled(true);
        }
        ago = (Shape) findViewById(R.id.ago);

        Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),
                R.drawable.ago);
        ago.setImageBitmap(bitmapOrg);
        mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Only the first orientation sensor is used. sensorRunning records whether the listener
        // was registered, so onDestroy unregisters only in that case.
        List<Sensor> mySensors = mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (mySensors.size() > 0) {
            mySensorManager.registerListener(mySensorEventListener, mySensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
            sensorRunning = true;
        } else
            sensorRunning = false;
        // The adapter stays open only for the getItem lookup and is closed in both branches of the
        // GPS check.
        GpxDbAdapter gpxDbAdapter = new GpxDbAdapter(this);
        gpxDbAdapter.open();
        gpx = gpxDbAdapter.getItem(path);
        if (gpx != null) {
            Log.d("Request", "Esiste " + path.getId());
            // Drawing waits for the first camera change because newLatLngBounds with no map size
            // throws before the map has been laid out. The listener then removes itself, so the
            // track is drawn once. Without a map (getMap gave null) nothing is drawn.
            if (map != null) map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    MapActivity.this.drawPolyline(gpx);
                    map.setOnCameraChangeListener(null);
                }
            });
        } else if (gpx == null && path.getGpxUrl() != null && !path.getGpxUrl().equals("") && !path.getGpxUrl().equals("null")) {
            Log.d("Request", "Scarico " + path.getId());
            new VCORequest(VCORequest.Type.DownloadGpx, path, this) {

                @Override
                protected void error(Exception e) {

                }

                @Override
                protected void downloadGpx(Gpx gpx) {
                    MapActivity.this.drawPolyline(gpx);
                }
            }.execute();
            Log.d("Request", "Fine " + path.getId());
        } else
            Log.d("Request", "Non presente " + path.getId());

        // Always null on a fresh onCreate, so the service is fetched here.
        if (locationManager == null)
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With GPS off, the touch listener below is never installed, so touching the ago view does
        // nothing.
        if (!isGPSEnabled) {
            gpxDbAdapter.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.gps_not_found_title);
            builder.setMessage(R.string.gps_not_found_message);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Yes opens the system location settings. No only closes the dialog.
                    MapActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            builder.setNegativeButton(R.string.no,null);
            builder.create().show();

        } else
        {
            gpxDbAdapter.close();
            ago.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // No position is available until the first location fix
                    Location myLocation = map != null ? map.getMyLocation() : null;
                    if (myLocation != null) {
                        LatLng currentPosition = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 15));
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs.
                    return false;
                }
            });
        }
    }


    /**
     * Fits the camera to the track bounds, then draws the stored points. Nothing is drawn for a
     * null gpx or map, or for fewer than two points.
     */
    protected void drawPolyline(Gpx gpx) {
        // The camera move and the drawing need both the gpx and the map, so neither happens if one
        // is missing.
        if (gpx != null && map != null) {
            try {
                // Setto la vista sulla bounds del gpx
                LatLngBounds latLngBounds = new LatLngBounds(new LatLng(gpx.getMinlat(), gpx.getMinlon()),
                        new LatLng(gpx.getMaxlat(), gpx.getMaxlon()));
                // Padding 0 puts the bounds at the edges of the map. If the move fails, the error
                // is only printed and the points are still drawn.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }

            GeoPointDbAdapter geoPointDbAdapter = new GeoPointDbAdapter(this);
            geoPointDbAdapter.open();
            List<GeoPoint> geoPoints = geoPointDbAdapter.getItemsList(gpx);
            if (geoPoints != null && geoPoints.size() > 1) {
                // 5 px wide line in a blue with alpha 200 out of 255, so the map shows through
                // slightly.
                PolylineOptions polylineOptions = new PolylineOptions().width(5).color(Color.argb(200, 47, 99, 168));
                LatLng pos1 = geoPoints.get(0).toLatLng();
                LatLng pos2;
                // Each step adds the previous and the current point. For points A, B, C the
                // options hold A, B, B, C; the repeated point adds a zero-length segment and the
                // shape stays the same.
                for (int i = 1; i < geoPoints.size(); i++) {
                    pos2 = pos1;
                    pos1 = geoPoints.get(i).toLatLng();
                    polylineOptions = polylineOptions.add(pos2, pos1);
                }

                Polyline polyline = map.addPolyline(polylineOptions);
                polyline.setVisible(true);
            }
            // Closed whether or not a line was drawn.
            geoPointDbAdapter.close();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if onCreate registered the listener.
        if (sensorRunning)
            mySensorManager.unregisterListener(mySensorEventListener);
    }

    public void helpClick(View v) {
        // The current activity is stored globally before HelpActivity starts, with no transition
        // animation and request code 1.
        Globals.parentActivity = this;
        Intent i = new Intent(this, HelpActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(i, 1);
    }


}
