/*
 * Checks that the home screen first opens the download screen when nothing is stored. It then
 * checks that each of the six labelled buttons starts its own screen and that the site button
 * opens the web page. Buttons are found by their shown text or content description, not by id.
 */
package it.elipse.sentierivco.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.elipse.sentierivco.R;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Clicks the view of the screen that shows the given text (or content description). */
	static void click(Activity activity, int text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
				View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// Exactly one match is required, so a label shared by two views fails here instead of
		// clicking the wrong one.
		assertEquals(1, found.size());
		found.get(0).performClick();
	}

	@Test
	public void buttonsOpenTheirScreensAndTheSite() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Nothing downloaded yet: the download screen opens first.
		assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Buttons and screens pair by index, and each click's intent is taken before the next
		// click.
		int[] buttons = { R.string.main_territory, R.string.main_routes, R.string.main_news,
				R.string.main_weather, R.string.main_transports, R.string.main_contacts };
		Class<?>[] screens = { TerritoryScrollActivity.class, RoutesActivity.class, NewsScrollActivity.class,
				WeatherActivity.class, TransportsActivity.class, ContactsActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		click(main, R.string.main_go_to_site);
		Intent site = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.trails.example/", site.getDataString());
	}
}
