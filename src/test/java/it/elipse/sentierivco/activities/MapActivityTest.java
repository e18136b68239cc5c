/*
 * Tests the map screen for the path held in Globals.path: drawing of a stored or downloaded GPX
 * track, the title, the help button, the compass needle, the GPS-off dialog and recentring on the
 * last fix. Before each test, setUp puts a fresh Path with id 7 into the static Globals.path and
 * turns GPS on. MapActivity reads that field when it is created, so a test that needs other path
 * data changes it before setting up the activity.
 */
package it.elipse.sentierivco.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.R;
import it.elipse.sentierivco.ServiceRule;
import it.elipse.sentierivco.database.GeoPointDbAdapter;
import it.elipse.sentierivco.database.GpxDbAdapter;
import it.elipse.sentierivco.models.GeoPoint;
import it.elipse.sentierivco.models.Gpx;
import it.elipse.sentierivco.models.Path;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
	@Rule
	public ServiceRule service = new ServiceRule();

	private final Context app = RuntimeEnvironment.getApplication();
	private Path path;

	@Before
	public void setUp() {
		// Built from an empty JSON object, with only the fields the tests check set by hand.
		path = new Path(new JSONObject());
		path.setId(7);
		path.setTitle("Giro");
		path.setTrailmarker("L1");
		Globals.path = path;
		gps(true);
	}

	private void gps(boolean on) {
		// Switches only the GPS provider. The settings dialog test depends on it being off.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	private static GoogleMap map(MapActivity a) {
		// The fragment with id maps hosts the GoogleMap that the tests inspect.
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.maps)).getMap();
	}

	private static void assertLatLng(double lat, double lon, LatLng p) {
		assertEquals(lat, p.latitude, 1e-6);
		assertEquals(lon, p.longitude, 1e-6);
	}

	@Test
	public void storedTrackIsDrawnOnceTheCameraMovesAndHelpOpens() {
		GpxDbAdapter gpxs = new GpxDbAdapter(app);
		gpxs.open();
		// The id that createOrUpdate returns ties the three points below to this track.
		long gpxId = gpxs.createOrUpdate(new Gpx(-1, 46.5f, 8.5f, 46f, 8f, 7));
		gpxs.close();
		GeoPointDbAdapter points = new GeoPointDbAdapter(app);
		points.open();
		// Points go in with steps 2, 0, 1, out of order, to show that the line follows the step
		// and not the insertion order.
		points.createOrUpdate(new GeoPoint(-1, 46.25f, 8.5f, 2, gpxId));
		points.createOrUpdate(new GeoPoint(-1, 46f, 8f, 0, gpxId));
		points.createOrUpdate(new GeoPoint(-1, 46.5f, 8.25f, 1, gpxId));
		points.close();

		MapActivity a = Robolectric.setupActivity(MapActivity.class);
		ServiceRule.idle();
		assertEquals("Giro - L1", ((TextView) a.findViewById(R.id.title)).getText().toString());
		GoogleMap map = map(a);
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		// Drawn once, through the points in step order, centred on the track's bounds.
		assertEquals(1, map.getPolylines().size());
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		// Three stored points give four line points. The checked ones put step 0 first, step 1 at
		// index 2 and step 2 last.
		assertEquals(4, line.size());
		assertLatLng(46, 8, line.get(0));
		assertLatLng(46.5, 8.25, line.get(2));
		assertLatLng(46.25, 8.5, line.get(3));
		// The camera sits at 46.25, 8.25, halfway across 46–46.5 and 8–8.5.
		assertLatLng(46.25, 8.25, map.getCameraPosition().target);
		// A later camera move must not draw the track a second time.
		map.moveCamera(CameraUpdateFactory.zoomTo(12));
		ServiceRule.idle();
		assertEquals(1, map.getPolylines().size());

		a.findViewById(R.id.helpButton).performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// Opening help also records this activity in Globals.parentActivity.
		assertSame(a, Globals.parentActivity);
	}

	@Test
	public void missingTrackIsDownloadedStoredAndDrawn() throws Exception {
		service.write("gpx/7.gpx", "<gpx><trk><trkseg><trkpt lat=\"46.0\" lon=\"8.0\"/><trkpt lat=\"46.5\" lon=\"8.5\"/>"
				+ "</trkseg></trk></gpx>");
		// Nothing is stored for path 7 in this test, so the track is fetched from this URL and
		// saved.
		path.setGpxUrl(service.start() + "gpx/7.gpx");
		// A trailmarker holding the text "null" leaves the title as the bare path title.
		path.setTrailmarker("null");

		MapActivity a = Robolectric.setupActivity(MapActivity.class);
		ServiceRule.idle();
		assertEquals("Giro", ((TextView) a.findViewById(R.id.title)).getText().toString());
		GpxDbAdapter gpxs = new GpxDbAdapter(app);
		gpxs.open();
		Gpx gpx = gpxs.getItem(path);
		gpxs.close();
		// The downloaded track's maximum latitude, 46.5, is saved along with both of its points.
		assertEquals(46.5f, gpx.getMaxlat(), 0);
		GeoPointDbAdapter points = new GeoPointDbAdapter(app);
		points.open();
		assertEquals(2, points.getItemsList(gpx).size());
		points.close();
		List<LatLng> line = map(a).getPolylines().get(0).getPoints();
		assertEquals(2, line.size());
		assertLatLng(46.5, 8.5, line.get(1));
	}

	@Test
	public void withNoPathLeftAfterARestartTheScreenCloses() {
		Globals.path = null;
		// With no path in Globals, the activity finishes at once.
		assertTrue(Robolectric.setupActivity(MapActivity.class).isFinishing());
	}

	@Test
	public void needleTurnsAgainstTheHeading() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// Added before setup, so the sensor exists when the activity registers its listener.
		shadowSensors.addSensor(orientation);

		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
		// A heading of 450° is one turn plus 90°, and the needle rotates to -90: the opposite
		// direction, less a full turn.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setValues(new float[] {450, 0, 0}).build());
		assertEquals(-90, controller.get().findViewById(R.id.ago).getRotation(), 0);

		controller.destroy();
		// Destroying the activity unregisters its sensor listener.
		assertTrue(shadowSensors.getListeners().isEmpty());
	}

	@Test
	public void withGpsOffTheSettingsAreOffered() {
		gps(false);
		MapActivity a = Robolectric.setupActivity(MapActivity.class);
		// With GPS off, the activity shows a dialog titled gps_not_found_title when it starts.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.gps_not_found_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServiceRule.idle();
		// The positive button opens the location source settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void withGpsOnATouchOnTheNeedleRecentresOnTheLastFix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.9);
		fix.setLongitude(8.55);
		// A fix simulated before setup becomes the last known GPS location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		MapActivity a = Robolectric.setupActivity(MapActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		View ago = a.findViewById(R.id.ago);
		// Touching the needle at (1, 1) recentres the map on that fix at zoom 15.
		ago.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertLatLng(45.9, 8.55, map(a).getCameraPosition().target);
		assertEquals(15, map(a).getCameraPosition().zoom, 0);
	}
}
