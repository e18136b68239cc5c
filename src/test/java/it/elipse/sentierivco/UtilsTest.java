/*
 * Checks the static helpers in Utils under Robolectric: network detection through a shadowed
 * ConnectivityManager, geocoding retries through a Geocoder shadow that fails on cue, and three
 * Activity helpers. The geocoding test controls FailingGeocoder only through its static failures
 * counter, so it sets the counter again right before each Utils call.
 */
package it.elipse.sentierivco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import it.elipse.sentierivco.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** Utils makes a new Geocoder for each try: this one fails the first tries, then answers. */
    @Implements(Geocoder.class)
    public static class FailingGeocoder {
        /**
         * Number of calls left that throw. Both shadowed methods and every Geocoder instance share
         * it, so it must be set before each Utils call.
         */
        static int failures;
        /**
         * A single fixed list, so assertSame can prove that Utils hands back the geocoder's own
         * list object.
         */
        static final List<Address> ANSWER = List.of(new Address(Locale.ITALY));

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
            return answer();
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            return answer();
        }

        private static List<Address> answer() throws IOException {
            // Post-decrement: with failures = 2 the first two calls see 2 and 1 and throw. The
            // third sees 0 and returns ANSWER, which leaves failures at -1.
            if (failures-- > 0) throw new IOException("servizio non raggiungibile");
            return ANSWER;
        }
    }

    /**
     * Builds a NetworkInfo whose detailed state and connected flag both follow connected. The
     * subtype is 0 and the network is marked available in either case.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected);
    }

    @Test
    public void internetIsAvailableOverConnectedWifiOrMobile() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        // Wi-Fi is connected and mobile is not, and one connected network is enough for true.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        assertTrue(Utils.isInternetAvailable(context));

        // With both networks disconnected the answer is false. With only mobile connected it is
        // true again.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        assertFalse(Utils.isInternetAvailable(context));

        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
        assertTrue(Utils.isInternetAvailable(context));

        // Clearing both entries leaves no network info at all, and this must also read as no
        // internet.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(Utils.isInternetAvailable(context));
    }

    @Test
    @Config(shadows = FailingGeocoder.class)
    public void geocodingHandsOnTheAnswerWithinThreeTries() {
        Context context = RuntimeEnvironment.getApplication();
        // Two failures leave the third try to answer, so the same list must come back from both
        // lookups.
        FailingGeocoder.failures = 2;
        assertSame(FailingGeocoder.ANSWER, Utils.Geocode(context, 45.9, 8.5, 1));
        FailingGeocoder.failures = 2;
        assertSame(FailingGeocoder.ANSWER, Utils.ReverseGeocode(context, "Stresa", 1));

        // Three failures use up the tries, and both lookups return null instead of throwing.
        FailingGeocoder.failures = 3;
        assertNull(Utils.Geocode(context, 45.9, 8.5, 1));
        FailingGeocoder.failures = 3;
        assertNull(Utils.ReverseGeocode(context, "Stresa", 1));
    }

    @Test
    public void activityHelpers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both helpers return the activity they are given.
        assertSame(activity, Utils.getCurrentContext(activity));
        assertSame(activity, Utils.goUp(activity));

        Utils.setKeepScreenOn(activity, true);
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the flag isolates that one bit, so other window flags can't affect the
        // check.
        assertEquals(flag, activity.getWindow().getAttributes().flags & flag);
        Utils.setKeepScreenOn(activity, false);
        assertEquals(0, activity.getWindow().getAttributes().flags & flag);
    }
}
