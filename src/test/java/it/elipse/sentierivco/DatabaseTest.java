/*
 * Robolectric tests that store model objects through each table adapter and read them back. They
 * check that the fields survive the round trip, that an update replaces the row instead of adding
 * one, and that delete removes it. Each test opens its adapter, works on it and closes it. Beyond
 * the round trips, the tests check the path filter by difficulty range and duration, the ordering
 * of geo points by step within one GPX, and the creation date that the database itself gives a
 * news item.
 */
package it.elipse.sentierivco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import it.elipse.sentierivco.database.GeoPointDbAdapter;
import it.elipse.sentierivco.database.GpxDbAdapter;
import it.elipse.sentierivco.database.NewsDbAdapter;
import it.elipse.sentierivco.database.PathDbAdapter;
import it.elipse.sentierivco.database.RouteDbAdapter;
import it.elipse.sentierivco.models.GeoPoint;
import it.elipse.sentierivco.models.Gpx;
import it.elipse.sentierivco.models.News;
import it.elipse.sentierivco.models.Path;
import it.elipse.sentierivco.models.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * The tests count on starting from an empty database, as the checks on getItemsList().get(0)
     * and isEmpty show.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The title is the difficulty followed by the duration, so "Medio" and 5400 give "Medio5400",
     * and filter results can be checked by title alone. The other values are fixed, among them the
     * service id 7 that gpxRoundTrip uses as the owning path.
     */
    private static Path path(String difficulty, long duration, long routeId) {
        return new Path(difficulty, -1, true, "desc", 1.5f, duration, 900, false, "g.gpx", 7, "i.jpg",
                new Date(5000), 10, 20, "p.pdf", true, 1, 100, difficulty + duration, "L1", routeId);
    }

    /**
     * Reduces paths to their titles, so a whole filter result can be compared, in order, with one
     * list.
     */
    private static List<String> titles(List<Path> paths) {
        List<String> titles = new ArrayList<>();
        for (Path p : paths) titles.add(p.getTitle());
        return titles;
    }

    @Test
    public void routeRoundTrip() {
        RouteDbAdapter db = new RouteDbAdapter(context);
        db.open();
        // With -1 as id, createOrUpdate inserts a row and returns its new id. Passing that id back
        // below updates the same row, so the list still holds a single route.
        long id = db.createOrUpdate(new Route(-1, new Date(1000), "Lago"));
        Route r = db.getItem(id);
        assertEquals("Lago", r.getTitle());
        assertEquals(1000, r.getLastupdate().getTime());

        db.createOrUpdate(new Route(id, new Date(2000), "Valli"));
        r = db.getItemsList().get(0);
        assertEquals("Valli", r.getTitle());
        assertEquals(2000, r.getLastupdate().getTime());

        // delete returns true when a row went away, after which getItem finds nothing for that id
        // and returns null.
        assertTrue(db.delete(r));
        assertNull(db.getItem(id));
        assertTrue(db.getItemsList().isEmpty());
        db.close();
    }

    @Test
    public void pathRoundTrip() {
        PathDbAdapter db = new PathDbAdapter(context);
        db.open();
        long id = db.createOrUpdate(path("Medio", 5400, 3));
        Path p = db.getItem(id);
        assertEquals("Medio", p.getDifficulty());
        assertEquals(5400, p.getDuration());
        assertEquals(1.5f, p.getDistance(), 0);
        assertTrue(p.isCycling());
        assertFalse(p.isEquestrian());
        // getId gives back the 7 passed to the constructor, a value kept apart from the row id
        // that createOrUpdate returned.
        assertEquals(7, p.getId());
        assertEquals(5000, p.getLastUpdate().getTime());
        assertEquals("L1", p.getTrailmarker());
        assertEquals(3, p.getRouteId());

        p.setTitle("Nuovo");
        // update works on a Path read back from the database, so the Path carries its row id. The
        // change then shows both in the full list and in the list of route 3.
        assertTrue(db.update(p));
        assertEquals("Nuovo", db.getItemsList().get(0).getTitle());
        assertEquals("Nuovo", db.getItemsListByRouteId(3).get(0).getTitle());

        assertTrue(db.delete(p));
        assertNull(db.getItem(id));
        db.close();
    }

    @Test
    public void pathFilterByDifficultyAndDuration() {
        PathDbAdapter db = new PathDbAdapter(context);
        db.open();
        // Four paths go on route 1 and one on route 2, so the route filter is checked too:
        // Facile3600 of route 2 never appears.
        db.createOrUpdate(path("Facile", 3600, 1));
        db.createOrUpdate(path("Medio", 3600, 1));
        db.createOrUpdate(path("Difficile", 3600, 1));
        db.createOrUpdate(path("Medio", 9000, 1));
        db.createOrUpdate(path("Facile", 3600, 2));

        // Difficulty names match regardless of case, and equal bounds select a single difficulty.
        assertEquals(List.of("Facile3600"), titles(db.getItemsList(1, "facile", "FACILE", 0, 10000)));
        assertEquals(List.of("Difficile3600"), titles(db.getItemsList(1, "Difficile", "Difficile", 0, 10000)));
        // The two difficulties act as a range in the order Facile, Medio, Difficile. Facile to
        // Medio leaves out Difficile, and Medio to Difficile leaves out Facile. The results come
        // in alphabetical order of title, not in insertion order.
        assertEquals(List.of("Facile3600", "Medio3600", "Medio9000"), titles(db.getItemsList(1, "Facile", "Medio", 0, 10000)));
        assertEquals(List.of("Difficile3600", "Medio3600", "Medio9000"), titles(db.getItemsList(1, "Medio", "Difficile", 0, 10000)));
        List<String> all = List.of("Difficile3600", "Facile3600", "Medio3600", "Medio9000");
        assertEquals(all, titles(db.getItemsList(1, "Facile", "Difficile", 0, 10000)));
        // Tutte at both ends selects every difficulty.
        assertEquals(all, titles(db.getItemsList(1, "Tutte", "Tutte", 0, 10000)));
        // Duration bounds are inclusive.
        assertEquals(List.of("Medio3600"), titles(db.getItemsList(1, "Medio", "Medio", 0, 3600)));
        assertEquals(List.of("Medio9000"), titles(db.getItemsList(1, "Medio", "Medio", 3601, 9000)));
        db.close();
    }

    @Test
    public void gpxRoundTrip() {
        GpxDbAdapter db = new GpxDbAdapter(context);
        db.open();
        // The last constructor argument is the owning path's service id, here 101.
        long id = db.createOrUpdate(new Gpx(-1, 46f, 8.6f, 45.9f, 8.4f, 101));
        Gpx g = db.getItem(id);
        assertEquals(46f, g.getMaxlat(), 0);
        assertEquals(8.4f, g.getMinlon(), 0);
        // A lookup by Path matches the track's pathId against the path's service id, so nothing is
        // found until the update below moves the track to path 7.
        assertNull(db.getItem(path("Facile", 1, 1))); // its path id is 7, not 101
        db.createOrUpdate(new Gpx(id, 47f, 9f, 45f, 8f, 7));
        // Only -1 makes createOrUpdate insert; any other id is treated as an update. An id that
        // matches no row gives -1, so the lookup by path 7 still finds only the first track.
        assertEquals(-1, db.createOrUpdate(new Gpx(id + 1, 1f, 1f, 1f, 1f, 7))); // no such row: nothing stored
        assertEquals(id, db.getItem(path("Facile", 1, 1)).get_id());
        assertEquals(47f, db.getItemsList().get(0).getMaxlat(), 0);

        // delete succeeds on g although its bounds and path id are out of date, so it matches the
        // row by its id.
        assertTrue(db.delete(g));
        assertNull(db.getItem(id));
        assertTrue(db.getItemsList().isEmpty());
        db.close();
    }

    @Test
    public void geoPointsOfOneGpxInStepOrder() {
        GeoPointDbAdapter db = new GeoPointDbAdapter(context);
        db.open();
        // The three points of GPX 1 are stored out of step order, with latitude 45 plus the step.
        // Reading them back as steps 0, 1, 2 with latitudes 45, 46, 47 shows that
        // getItemsList(gpx) sorts by step.
        for (int step : new int[] {2, 0, 1}) db.createOrUpdate(new GeoPoint(-1, 45f + step, 8f, step, 1));
        long other = db.createOrUpdate(new GeoPoint(-1, 10f, 10f, 0, 2));
        // Built with row id 1 to match the GPX id the points were stored with; this Gpx is never
        // saved itself.
        Gpx gpx = new Gpx(1, 0, 0, 0, 0, 0);

        List<GeoPoint> points = db.getItemsList(gpx);
        assertEquals(3, points.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, points.get(i).getStep());
            assertEquals(45f + i, points.get(i).getLat(), 0);
        }

        GeoPoint p = points.get(0);
        p.setLat(44f);
        // A point read back keeps its row id, so createOrUpdate changes it in place.
        db.createOrUpdate(p);
        assertEquals(44f, db.getItem(p.get_id()).getLat(), 0);

        // delete(gpx) removes every point of that GPX at once, leaving the point of GPX 2 as the
        // only row.
        assertTrue(db.delete(gpx));
        assertTrue(db.getItemsList(gpx).isEmpty());
        assertEquals(other, db.getItemsList().get(0).get_id());
        assertTrue(db.delete(db.getItem(other)));
        assertTrue(db.getItemsList().isEmpty());
        db.close();
    }

    @Test
    public void newsRoundTripKeepsTodayAsCreationDate() {
        NewsDbAdapter db = new NewsDbAdapter(context);
        db.open();
        // create stores the title, text and link; the creation date read back is set by the
        // database.
        long id = db.create(new News("Apertura", "Sentiero riaperto", "http://127.0.0.1/n1"));
        News n = db.getItem(id);
        assertEquals("Apertura", n.getTitle());
        assertEquals("http://127.0.0.1/n1", n.getLinkString());
        // SQLite's CURRENT_DATE is the UTC date.
        SimpleDateFormat today = new SimpleDateFormat("yyyy-MM-dd");
        // Without this, a run at 00:30 local time in UTC+2 would expect the local date, one day
        // later than the UTC date the row holds.
        today.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(today.format(new Date()), n.getCreationDateString());

        n.setTitle("Chiusura");
        // update returns true when the row with n's id was changed.
        assertTrue(db.update(n));
        assertEquals("Chiusura", db.getItemsList().get(0).getTitle());

        assertTrue(db.delete(n));
        assertNull(db.getItem(id));
        db.close();
    }
}
