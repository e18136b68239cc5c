/*
 * Drives the paths carousel screen under Robolectric against a local service, checking what its
 * pages show and where its buttons lead. Each test first fills the database through load(), then
 * opens the screen with start(). load() writes routes.json to the service, runs an Update request
 * and stores the resulting route id in Globals, which the screen reads on creation, so load() must
 * come before start(). page() scrolls a pager and then searches the pager's current children by
 * title. A ViewPager holds only the pages near the current one and need not order its children by
 * position.
 */
package it.elipse.sentierivco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.R;
import it.elipse.sentierivco.ServiceRule;
import it.elipse.sentierivco.database.RouteDbAdapter;
import it.elipse.sentierivco.utilities.VCORequest;

@RunWith(RobolectricTestRunner.class)
public class PathsScrollActivityTest {

	@Rule
	public ServiceRule service = new ServiceRule();

	/** One path on foot with image and PDF, one for bikes and horses with neither. */
	private static final String PATHS = "{\"Id\":101,\"Titolo\":\"Mottarone\",\"Sorting\":1,\"DurataSec\":5400,\"Difficoltà\":\"Medio\","
			+ "\"QuotaPartenza\":200,\"QuotaArrivo\":1491,\"DislivelloMin\":1291,\"DislivelloMax\":40,\"Pedonale\":true,"
			+ "\"Immagine\":\"images/101.jpg\",\"MappaPdf\":\"pdf/101.pdf\"},"
			+ "{\"Id\":102,\"Titolo\":\"Orta\",\"Sorting\":2,\"Ciclabile\":true,\"Ippico\":true,\"MappaPdf\":\"\"}";

	/** A 1x1 PNG served as path 101's image. */
	private static final byte[] IMAGE = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	@Before
	public void reset() {
		// Globals fields are static and the activities read and write them, so they are reset here
		// to keep one test's picked path or route out of the next. The tutorial test starts the
		// screen without load() and runs with exactly these values.
		Globals.path = null;
		Globals.listPages = null;
		Globals.parentActivity = null;
		Globals.routeId = -1;
		Globals.activityTitle = "Via del Lago";
	}

	/** Stores one route with these paths the way the app does: an update from the service. */
	private void load(String paths) throws Exception {
		// The service must hold the file before the request asks for it. Each test's paths go
		// under the "Sentieri" key of a single route.
		service.write("routes.json", "[{\"Id\":1,\"Titolo\":\"Via del Lago\",\"Sentieri\":[" + paths + "]}]");
		service.start();
		// idle() lets the request's queued work finish, so the database is filled before it is
		// read below.
		new VCORequest(VCORequest.Type.Update, RuntimeEnvironment.getApplication()).execute();
		ServiceRule.idle();
		RouteDbAdapter routes = new RouteDbAdapter(RuntimeEnvironment.getApplication());
		routes.open();
		// The stored row's id is what the screen uses to select its paths, so it is read back
		// rather than assumed to be the service Id 1.
		Globals.routeId = routes.getItemsList().get(0).get_id();
		routes.close();
	}

	private static PathsScrollActivity start() {
		PathsScrollActivity activity = Robolectric.setupActivity(PathsScrollActivity.class);
		// Lets work posted during setup, such as image requests, finish before the test inspects
		// the pages.
		ServiceRule.idle();
		return activity;
	}

	/** Moves the pager to the position and returns the page showing that path. */
	private static View page(PathsScrollActivity activity, int pager, int position, String title) {
		ViewPager viewPager = (ViewPager) activity.findViewById(pager);
		// Passing false moves the pager without animation. The idle() that follows lets it lay out
		// the pages around the new position.
		viewPager.setCurrentItem(position, false);
		ServiceRule.idle();
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			if (text(viewPager.getChildAt(i), R.id.title).equals(title)) return viewPager.getChildAt(i);
		}
		// Reached when the wanted path is not among the children kept around that position.
		throw new AssertionError("no page for " + title);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int visibility(View view, int id) {
		return view.findViewById(id).getVisibility();
	}

	@Test
	public void overviewShowsThePathsOfTheRouteAndThePdfButtonOnlyWithAPdf() throws Exception {
		load(PATHS);
		PathsScrollActivity activity = start();
		// One page for each of the two paths in PATHS.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.content_overview)).getAdapter().getCount());

		View walk = page(activity, R.id.content_overview, 0, "Mottarone");
		// DurataSec 5400 is 90 minutes, which the screen shows as 1 hour and 30 minutes.
		assertEquals("h. 1:30", text(walk, R.id.duration));
		assertEquals("Medio", text(walk, R.id.difficulty));
		// QuotaPartenza 200 and QuotaArrivo 1491 get the "p." and "a." labels. DislivelloMin 1291
		// and DislivelloMax 40 are shown with "+m." and "-m.".
		assertEquals("p. 200 m.", text(walk, R.id.altitudeMin));
		assertEquals("a. 1491 m.", text(walk, R.id.altitudeMax));
		assertEquals("+m. 1291", text(walk, R.id.heightDifferenceMin));
		assertEquals("-m. 40", text(walk, R.id.heightDifferenceMax));
		// Only Pedonale is set for Mottarone, so only the pedestrian icon shows.
		assertEquals(View.VISIBLE, visibility(walk, R.id.pedestrianImage));
		assertEquals(View.GONE, visibility(walk, R.id.cyclingImage));
		assertEquals(View.GONE, visibility(walk, R.id.equestrianImage));
		// The PDF button appears for "pdf/101.pdf" and is gone for Orta's empty MappaPdf.
		assertEquals(View.VISIBLE, visibility(walk, R.id.pdfButton));

		View ride = page(activity, R.id.content_overview, 1, "Orta");
		assertEquals(View.GONE, visibility(ride, R.id.pedestrianImage));
		assertEquals(View.VISIBLE, visibility(ride, R.id.cyclingImage));
		assertEquals(View.VISIBLE, visibility(ride, R.id.equestrianImage));
		// Orta is both Ciclabile and Ippico, yet its map button takes the bike ball drawable. The
		// shadow reports which resource built the drawable.
		assertEquals(R.drawable.ball_bike60x60, shadowOf(((ImageView) ride.findViewById(R.id.mapButton)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, visibility(ride, R.id.pdfButton));
		// Orta has no Difficoltà, so the not_available text is shown.
		assertEquals(activity.getString(R.string.not_available), text(ride, R.id.difficulty));

		// The click stores the path and its title in Globals before starting PdfActivity, which
		// reads them.
		walk.findViewById(R.id.pdfButton).performClick();
		assertEquals(101, Globals.path.getId());
		assertEquals("Mottarone", Globals.activityTitle);
		assertEquals(PdfActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void durationIsShownInQuarterHours() throws Exception {
		// These cases trace the rounding down to whole quarter hours. 4499 s is just under 5
		// quarters (4500 s) and shows 1:00, while 4500 s shows 1:15. 46800 s is 13 hours and shows
		// "12+". 0 shows the not-available text.
		long[] seconds = { 4499, 4500, 5400, 6300, 46800, 0 };
		String[] shown = { "h. 1:00", "h. 1:15", "h. 1:30", "h. 1:45", "h. 12+", "Non disponibile" };
		StringBuilder paths = new StringBuilder();
		for (int i = 0; i < seconds.length; i++) {
			// Sorting i places path Pi at pager position i, so the loop below can pair the
			// position with the title.
			paths.append(i == 0 ? "" : ",").append("{\"Id\":" + i + ",\"Titolo\":\"P" + i + "\",\"Sorting\":" + i + ",\"DurataSec\":" + seconds[i] + "}");
		}
		load(paths.toString());
		PathsScrollActivity activity = start();
		for (int i = 0; i < seconds.length; i++) {
			assertEquals(seconds[i] + " s", shown[i], text(page(activity, R.id.content_overview, i, "P" + i), R.id.duration));
		}
	}

	@Test
	public void switchingKeepsThePathAndTheDescriptionMapOpensOnIt() throws Exception {
		load(PATHS);
		PathsScrollActivity activity = start();
		ViewPager overview = (ViewPager) activity.findViewById(R.id.content_overview);
		ViewPager description = (ViewPager) activity.findViewById(R.id.content_description);

		// Switching hides the overview pager and shows the description pager at the same position,
		// 1.
		page(activity, R.id.content_overview, 1, "Orta").findViewById(R.id.descriptionButton).performClick();
		assertEquals(View.GONE, overview.getVisibility());
		assertEquals(View.VISIBLE, description.getVisibility());
		assertEquals(1, description.getCurrentItem());

		View page = page(activity, R.id.content_description, 1, "Orta");
		// The description page's map button also stores its path, 102, before opening MapActivity.
		page.findViewById(R.id.mapButton).performClick();
		assertEquals(102, Globals.path.getId());
		assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Going back keeps position 1 in the overview pager as well.
		page.findViewById(R.id.overviewButton).performClick();
		assertEquals(View.VISIBLE, overview.getVisibility());
		assertEquals(View.GONE, description.getVisibility());
		assertEquals(1, overview.getCurrentItem());
	}

	@Test
	public void aPathPickedFromTheListIsShown() throws Exception {
		load(PATHS);
		PathsScrollActivity activity = start();
		((ViewGroup) activity.findViewById(R.id.title).getParent()).getChildAt(1).performClick();
		// The click above, on the title's sibling at index 1, starts the list of paths.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PathsTableActivity.class.getName(), intent.getComponent().getClassName());

		// The table is built from the intent the scroll screen sent, as the real launch would be.
		PathsTableActivity table = Robolectric.buildActivity(PathsTableActivity.class, intent).setup().get();
		ListView list = (ListView) table.findViewById(R.id.content);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Orta", text(row, R.id.label));
		// Picking row 1 closes the table with a result code.
		list.performItemClick(row, 1, 1);
		assertTrue(table.isFinishing());

		// Only the result code is fed back, with no data intent, and the pager moves to position 1
		// from it.
		shadowOf(activity).receiveResult(intent, shadowOf(table).getResultCode(), null);
		ServiceRule.idle();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.content_overview)).getCurrentItem());
		// page() throws if Orta is not among the pager's children.
		page(activity, R.id.content_overview, 1, "Orta");
	}

	@Test
	public void imageIsDownloadedOnceAndShown() throws Exception {
		service.write("images/101.jpg", IMAGE);
		load(PATHS);
		// The stored copy mirrors the Immagine path under a SentieriVCO folder in external
		// storage.
		File stored = new File(Environment.getExternalStorageDirectory(), "SentieriVCO/images/101.jpg");
		// load() only stores the data; the image is fetched only when the screen opens.
		assertFalse(stored.exists());

		PathsScrollActivity activity = start();
		assertTrue(stored.exists());
		View overview = page(activity, R.id.content_overview, 0, "Mottarone");
		assertTrue(((ImageView) overview.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

		// With the service gone, the description page can only show the stored copy.
		service.stop();
		overview.findViewById(R.id.descriptionButton).performClick();
		View description = page(activity, R.id.content_description, 0, "Mottarone");
		assertTrue(((ImageView) description.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void anImageStillDownloadingReachesThePagesOfBothPagers() throws Exception {
		service.write("images/101.jpg", IMAGE);
		load(PATHS);
		List<Runnable> downloads = new ArrayList<Runnable>();
		// AsyncTask work is collected instead of run, so both pagers create their pages while the
		// image is still pending.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		PathsScrollActivity activity = start();
		View overview = page(activity, R.id.content_overview, 0, "Mottarone");
		overview.findViewById(R.id.descriptionButton).performClick();
		View description = page(activity, R.id.content_description, 0, "Mottarone");

		// Running the collected tasks after both pages exist shows that the finished image reaches
		// pages created in either pager.
		for (Runnable download : downloads) download.run();
		ServiceRule.idle();
		assertTrue(((ImageView) overview.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
		assertTrue(((ImageView) description.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void tutorialShowsTwoPagesUntilClosed() {
		PathsScrollActivity activity = start();
		ViewGroup first = (ViewGroup) activity.findViewById(R.id.tutorial_layout);
		ViewGroup second = (ViewGroup) activity.findViewById(R.id.tutorial_layout2);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.GONE, second.getVisibility());

		// The child at index 1 of each tutorial layout moves it on: the first click shows the
		// second page, and the second click hides both.
		first.getChildAt(1).performClick();
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(View.VISIBLE, second.getVisibility());

		second.getChildAt(1).performClick();
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(View.GONE, second.getVisibility());

		// A second instance opens with the tutorial hidden, so the closed state outlives the
		// activity.
		assertEquals(View.GONE, start().findViewById(R.id.tutorial_layout).getVisibility());
	}
}
