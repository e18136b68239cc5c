package it.elipse.sentierivco;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import webservice.WebService;

/**
 * Runs the web service stand-in on a temporary data folder that the test fills, points Globals at
 * it, and runs the app's AsyncTasks inside execute() so that idle() delivers their results.
 */
public class ServiceRule extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private WebService service;

    @Override
    protected void before() throws Throwable {
        folder.create();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Override
    protected void after() {
        stop();
        folder.delete();
    }

    /** Writes a file of the data folder, e.g. "routes.json" or "gpx/1.gpx". */
    public File write(String name, String content) throws IOException {
        return write(name, content.getBytes(StandardCharsets.UTF_8));
    }

    public File write(String name, byte[] content) throws IOException {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /** Starts the stand-in and points the app's addresses at it. */
    public String start() throws IOException {
        service = WebService.start(folder.getRoot(), 0);
        Globals.WS_URL = service.url() + "ws/";
        Globals.NEWS_URL = service.url() + "news.xml";
        return service.url();
    }

    public void stop() {
        if (service != null) service.stop();
        service = null;
    }

    /** Runs what the main looper has queued, as Android would between events. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
