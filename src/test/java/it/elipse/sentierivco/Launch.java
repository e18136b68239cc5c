package it.elipse.sentierivco;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.elipse.sentierivco.activities.SplashActivity;
import it.elipse.sentierivco.database.PathDbAdapter;
import it.elipse.sentierivco.database.RouteDbAdapter;
import it.elipse.sentierivco.utilities.VCORequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.TimeUnit;

import webservice.WebService;

/**
 * Starts the app as a device would, on the web service stand-in serving stubs/data, and prints
 * what each screen shows. Run: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        WebService service = WebService.start(new File("stubs/data"), 0);
        // Both addresses must be set before any activity starts, since the app reads them from
        // Globals.
        Globals.WS_URL = service.url() + "ws/";
        Globals.NEWS_URL = service.url() + "news.xml";
        // Runs each AsyncTask's background work at once on the calling thread, so its result waits
        // on the main looper until the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            Activity splash = Robolectric.setupActivity(SplashActivity.class);
            show(splash);
            // Four seconds of idle time let the splash timer fire and ask for the main screen.
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

            // Each call builds the activity that the previous screen asked for; on this empty
            // database, main asks for the download screen.
            ActivityController<?> main = start(splash);
            show(main.get());
            ActivityController<?> download = start(main.get());
            // Pausing and stopping main mirrors Android covering it with the download screen.
            // Restarting it after the download is destroyed replays the return to it.
            main.pause().stop();
            show(download.get());
            // Idling delivers the download's result, and the download screen finishes itself when
            // it succeeds.
            ShadowLooper.idleMainLooper();
            System.out.println("Download finished: " + download.get().isFinishing());
            download.pause().stop().destroy();
            main.restart().start().resume();
            ShadowLooper.idleMainLooper();
            show(main.get());

            RouteDbAdapter routes = new RouteDbAdapter(main.get());
            routes.open();
            PathDbAdapter paths = new PathDbAdapter(main.get());
            paths.open();
            System.out.println("Stored: " + routes.getItemsList().size() + " routes, " + paths.getItemsList().size()
                    + " paths; " + VCORequest.WS_LAST_UPDATE + " = "
                    + PreferenceManager.getDefaultSharedPreferences(main.get()).getString(VCORequest.WS_LAST_UPDATE, null));
            paths.close();
            routes.close();
        } finally {
            service.stop();
        }
    }

    /** Starts the activity that the given one asked for, as Android would. */
    private static ActivityController<?> start(Activity from) {
        // getNextStartedActivity takes the intent out of the shadow's queue, so each requested
        // start is used once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println(from.getClass().getSimpleName() + " starts " + intent.getComponent().getShortClassName());
        // setup runs create, start and resume with the caller's intent, so the new activity sees
        // the extras that intent carries.
        return Robolectric.buildActivity(activityClass(intent), intent).setup();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent names the class only as a string, so the class is loaded by reflection. A
            // missing class becomes an unchecked exception that fails the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        texts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void texts(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with all its children, so only what would
        // be on screen is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are printed in brackets, and images with a description in parentheses, in
        // depth-first order of the view tree. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ImageView && view.getContentDescription() != null) texts.append(" (immagine ").append(view.getContentDescription()).append(')');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
