/*
 * Tests the help screen, which turns location fixes into coordinates, altitude and a place name,
 * shows a not-available state when no provider is left, and offers an emergency call. After setUp,
 * GPS is the only enabled provider. A simulated GPS fix therefore reaches the screen, and
 * switching GPS off leaves no provider.
 */
package it.elipse.sentierivco.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.ServiceRule;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	/** The activity makes a new Geocoder for each fix: this one finds Verbania everywhere. */
	@Implements(Geocoder.class)
	public static class VerbaniaGeocoder {
		/**
		 * Ignores the coordinates: every lookup returns one Italian address whose locality is
		 * Verbania.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.ITALY);
			address.setLocality("Verbania");
			return Collections.singletonList(address);
		}
	}

	private ShadowLocationManager locations;

	@Before
	public void setUp() {
		// Network is off and GPS is on, so GPS is the single provider each test starts from.
		locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	private static String text(HelpActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	@Config(shadows = VerbaniaGeocoder.class)
	public void aFixFillsCoordinatesAltitudeAndPlace() {
		HelpActivity a = Robolectric.setupActivity(HelpActivity.class);
		// Before any fix arrives, the coordinate views are hidden.
		assertEquals(View.GONE, a.findViewById(R.id.coordinateN).getVisibility());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(46.1167);
		fix.setLongitude(8.5510);
		fix.setAltitude(212.7);
		fix.setTime(System.currentTimeMillis());
		locations.simulateLocation(fix);
		ServiceRule.idle();

		// 46.1167 gives 46° and 0.1167 × 60 = 7.002', so 7' and 0.12'' shown as 0''. 8.5510 gives
		// 33.06', so 33' and 3.6'' shown as 3''. Seconds are cut, not rounded, and 212.7 m
		// likewise reads 212.
		assertEquals("N 46° 7' 0''", text(a, R.id.coordinateN));
		assertEquals("E 8° 33' 3''", text(a, R.id.coordinateE));
		assertEquals("212 m s.l.m.", text(a, R.id.altitude));
		// Verbania comes from VerbaniaGeocoder, and the place view turns visible once it is set.
		assertEquals("Verbania", text(a, R.id.place));
		assertEquals(View.VISIBLE, a.findViewById(R.id.place).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.coordinateProgress).getVisibility());
	}

	@Test
	public void turningTheLastProviderOffShowsNotAvailable() {
		HelpActivity a = Robolectric.setupActivity(HelpActivity.class);
		// Disabling GPS removes the last enabled provider.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ServiceRule.idle();

		String none = a.getString(R.string.not_available);
		assertEquals(none, text(a, R.id.coordinateN));
		assertEquals(none, text(a, R.id.place));
		// The altitude view stays visible while the place spinner is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.altitude).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.placeProgress).getVisibility());
	}

	@Test
	public void callDialsTheEmergencyNumberAndCloseFinishes() {
		HelpActivity a = Robolectric.setupActivity(HelpActivity.class);
		a.findViewById(R.id.button).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call button uses ACTION_CALL, not ACTION_DIAL, with the number 112.
		assertEquals("tel:112", call.getDataString());

		a.findViewById(R.id.closeButton).performClick();
		assertTrue(a.isFinishing());
	}
}
