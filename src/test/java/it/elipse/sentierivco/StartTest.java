package it.elipse.sentierivco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import it.elipse.sentierivco.activities.DownloadActivity;
import it.elipse.sentierivco.activities.MainActivity;
import it.elipse.sentierivco.activities.SplashActivity;
import it.elipse.sentierivco.database.PathDbAdapter;
import it.elipse.sentierivco.database.RouteDbAdapter;
import it.elipse.sentierivco.utilities.VCORequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Two routes in the service's JSON form: the lake route with two paths and Ossola with one, so
     * three paths in all.
     */
    private static final String ROUTES = "[{\"Id\":1,\"Titolo\":\"Via del Lago\",\"Sentieri\":["
            + "{\"Id\":101,\"Titolo\":\"Stresa\",\"Difficoltà\":\"Medio\",\"DurataSec\":5400},"
            + "{\"Id\":102,\"Titolo\":\"Orta\",\"Difficoltà\":\"Facile\",\"DurataSec\":9900}]},"
            + "{\"Id\":2,\"Titolo\":\"Ossola\",\"Sentieri\":[{\"Id\":201,\"Titolo\":\"Devero\"}]}]";

    @Rule
    public final ServiceRule service = new ServiceRule();

    /**
     * commit writes synchronously, so the value is in place before the activity under test reads
     * it.
     */
    private static void storeLastUpdate(String date) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(VCORequest.WS_LAST_UPDATE, date).commit();
    }

    /**
     * Returns null when the key was never written.
     */
    private static String lastUpdate() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(VCORequest.WS_LAST_UPDATE, null);
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void splashOpensMainAfterFourSecondsOnce() {
        // The time is taken before setup, so the wait below ends 3999 ms after creation whatever
        // setup used. If setup took 5 ms, the looper idles 3994 ms, one millisecond short of four
        // seconds.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowLooper.idleMainLooper(created + 3999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(next(splash));
        // One more millisecond reaches four seconds, and the timer asks for main.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        // The splash screen finishes as it opens main, and a later touch starts nothing more, so
        // main opens only once.
        assertTrue(splash.isFinishing());

        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(next(splash));
    }

    @Test
    public void touchOnSplashOpensMainAtOnceAndTheTimerNoMore() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        long now = SystemClock.uptimeMillis();
        // A touch opens main at once. The four seconds idled afterwards queue no second start,
        // which shows that the timer no longer fires.
        splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(next(splash));
    }

    @Test
    public void firstRunDownloadsRoutesAndPaths() throws Exception {
        service.write("routes.json", ROUTES);
        service.start();
        // With no update date stored, main asks for the download screen as soon as it is set up.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent intent = next(main);
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());

        // The download screen is built from main's intent; idling lets it fetch the data, store it
        // and finish.
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        ServiceRule.idle();
        assertTrue(download.isFinishing());

        RouteDbAdapter routes = new RouteDbAdapter(download);
        routes.open();
        // getItemsList returns Ossola first although the service lists it second, so index 1 is
        // the lake route with its two paths.
        assertEquals("Ossola", routes.getItemsList().get(0).getTitle());
        long lake = routes.getItemsList().get(1).get_id();
        routes.close();
        PathDbAdapter paths = new PathDbAdapter(download);
        paths.open();
        assertEquals(3, paths.getItemsList().size());
        assertEquals(2, paths.getItemsListByRouteId(lake).size());
        paths.close();
        // parse throws if the saved update date is not in WS_DATE_FORMAT.
        assertNotNull(VCORequest.WS_DATE_FORMAT.parse(lastUpdate()));
    }

    @Test
    public void failedDownloadShowsErrorAndRetrySucceeds() throws Exception {
        service.start();
        service.stop();
        DownloadActivity download = Robolectric.setupActivity(DownloadActivity.class);
        ServiceRule.idle();
        assertEquals(View.GONE, visibility(download, R.id.downloadView));
        assertEquals(View.VISIBLE, visibility(download, R.id.errorView));
        // While the error shows and no update date is stored, back leaves the screen open.
        download.onBackPressed();
        assertFalse(download.isFinishing());

        service.write("routes.json", ROUTES);
        service.start();
        // Retry swaps the error view for the download view at once, before idle delivers the new
        // request's result.
        download.findViewById(R.id.retryButton).performClick();
        assertEquals(View.VISIBLE, visibility(download, R.id.downloadView));
        assertEquals(View.GONE, visibility(download, R.id.errorView));
        ServiceRule.idle();
        assertTrue(download.isFinishing());
        assertNotNull(lastUpdate());
    }

    @Test
    public void aServiceDateThatCannotBeReadStillEndsTheDownload() throws Exception {
        service.write("routes.json", ROUTES);
        // The date service answers with a string that is not a date in the service's format. The
        // download still finishes, but no update date is saved.
        service.write("ws/baddate", "\"ieri\"");
        service.start();
        String dateService = Globals.WS_CHECK_UPDATE_SERVICE;
        // Globals is static, so the service name is restored in finally to keep the change out of
        // later tests.
        Globals.WS_CHECK_UPDATE_SERVICE = "baddate";
        try {
            DownloadActivity download = Robolectric.setupActivity(DownloadActivity.class);
            ServiceRule.idle();
            assertTrue(download.isFinishing());
            assertNull(lastUpdate());
        } finally {
            Globals.WS_CHECK_UPDATE_SERVICE = dateService;
        }
    }

    @Test
    public void withDataStoredCancelAndBackCloseTheDownload() throws Exception {
        // With an update date stored, the download screen offers cancel, and both cancel and back
        // close it, unlike on the first run.
        storeLastUpdate("2020-01-01T00:00:00.000");
        service.write("routes.json", ROUTES);
        service.start();
        DownloadActivity download = Robolectric.setupActivity(DownloadActivity.class);
        assertEquals(View.VISIBLE, visibility(download, R.id.cancelButton));
        download.findViewById(R.id.cancelButton).performClick();
        assertTrue(download.isFinishing());

        download = Robolectric.setupActivity(DownloadActivity.class);
        download.onBackPressed();
        assertTrue(download.isFinishing());
    }

    @Test
    public void newerServiceDataOffersAnUpdate() throws Exception {
        // The date the service reports is later than the stored 2020 one, so main shows the update
        // dialog.
        storeLastUpdate("2020-01-01T00:00:00.000");
        service.write("routes.json", ROUTES);
        service.start();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ServiceRule.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.main_update_title), shadowOf(dialog).getTitle());
        assertEquals(main.getString(R.string.main_update_msg), shadowOf(dialog).getMessage());
        // The update action sits on the negative button and cancel on the positive one; pressing
        // negative makes main start the download screen.
        assertEquals(main.getString(R.string.main_update_button), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ServiceRule.idle();
        assertEquals(DownloadActivity.class.getName(), next(main).getComponent().getClassName());

        // A new main screen sees the same newer date and shows the dialog again; cancel only
        // dismisses it and starts nothing.
        main = Robolectric.setupActivity(MainActivity.class);
        ServiceRule.idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.main_cancel_button), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceRule.idle();
        assertFalse(dialog.isShowing());
        assertNull(next(main));
    }

    @Test
    public void sameServiceDateShowsNoDialog() throws Exception {
        // Setting the file's modification time and storing the same instant in WS_DATE_FORMAT
        // makes the two dates equal, so main neither shows a dialog nor opens the download.
        long date = 1_800_000_000_000L;
        service.write("routes.json", ROUTES).setLastModified(date);
        storeLastUpdate(VCORequest.WS_DATE_FORMAT.format(new Date(date)));
        service.start();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ServiceRule.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(next(main));
    }
}
