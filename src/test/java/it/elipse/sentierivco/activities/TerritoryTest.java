/*
 * Tests the territory carousel, a three-page pager of animated images, and the table of pages it
 * opens for a result. openTable() stores the scroll activity and its start-for-result request in
 * fields. The tests later need both to feed the table's result back or to check which screens
 * finish. Picking row n returns result code n + 1, and the carousel then moves to page n.
 */
package it.elipse.sentierivco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.ServiceRule;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TerritoryTest {

	private TerritoryScrollActivity scroll;
	/**
	 * Set by openTable(). It holds the intent used both to build the table and to return its
	 * result.
	 */
	private IntentForResult request;

	/** Opens the territory pages and, with their list button, the table of pages. */
	private TerritoryTableActivity openTable() {
		scroll = Robolectric.setupActivity(TerritoryScrollActivity.class);
		scroll.findViewById(R.id.list_button).performClick();
		// The table is started for a result, so it shows up here and not among plain started
		// activities.
		request = shadowOf(scroll).getNextStartedActivityForResult();
		assertEquals(TerritoryTableActivity.class.getName(), request.intent.getComponent().getClassName());
		TerritoryTableActivity table = Robolectric.buildActivity(TerritoryTableActivity.class, request.intent).setup().get();
		ServiceRule.idle();
		return table;
	}

	@Test
	public void threePagesWithTitlesAndRunningAnimations() {
		scroll = Robolectric.setupActivity(TerritoryScrollActivity.class);
		ViewPager pager = (ViewPager) scroll.findViewById(R.id.content);
		assertEquals(3, pager.getAdapter().getCount());
		// At position 1, with the pager's default offscreen limit of one, all three pages are
		// children, so the loop reaches each page.
		pager.setCurrentItem(1);
		ServiceRule.idle();

		Map<String, Integer> frames = new HashMap<String, Integer>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			AnimationDrawable animation = (AnimationDrawable) ((ImageView) page.findViewById(R.id.image)).getDrawable();
			assertTrue(animation.isRunning());
			frames.put(((TextView) page.findViewById(R.id.title)).getText().toString(), animation.getNumberOfFrames());
		}
		// The map is keyed by title, so the child order does not matter. Confines and excellence
		// have 3 frames each, and parks has 2.
		assertEquals(Map.of(scroll.getString(R.string.confines_title), 3, scroll.getString(R.string.excellence_title), 3,
				scroll.getString(R.string.parks_title), 2), frames);
	}

	@Test
	public void pickedRowIsShown() {
		TerritoryTableActivity table = openTable();
		ListView list = (ListView) table.findViewById(R.id.content);
		assertEquals(3, list.getCount());
		// All three rows are laid out after setup, so the child at index 2 is the parks row.
		View row = list.getChildAt(2);
		assertEquals(table.getString(R.string.parks_title), ((TextView) row.findViewById(R.id.label)).getText().toString());
		assertEquals(R.drawable.ball_territory, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

		shadowOf(list).performItemClick(2);
		assertTrue(table.isFinishing());
		// Row 2 gives result code 3, and feeding that back moves the carousel to page 2.
		assertEquals(3, shadowOf(table).getResultCode());
		shadowOf(scroll).receiveResult(request.intent, shadowOf(table).getResultCode(), null);
		assertEquals(2, ((ViewPager) scroll.findViewById(R.id.content)).getCurrentItem());
		assertFalse(scroll.isFinishing());
	}

	@Test
	public void backClosesBothScreensScrollButtonOnlyTheTable() {
		TerritoryTableActivity table = openTable();
		// Back on the table finishes the carousel too.
		table.onBackPressed();
		assertTrue(table.isFinishing());
		assertTrue(scroll.isFinishing());

		table = openTable();
		// The control found through R.string.img_scroll closes only the table, leaving the
		// carousel open.
		MainActivityTest.click(table, R.string.img_scroll);
		assertTrue(table.isFinishing());
		assertFalse(scroll.isFinishing());
	}
}
