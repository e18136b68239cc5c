/*
 * Tests the news screens that show an RSS feed: one page per item in a ViewPager of title and
 * WebView, a wait dialog while the feed loads, an alert when there is no network, and a table
 * screen that returns the picked row. openNews serves FEED through the ServiceRule, starts the
 * activity and idles before returning, so callers see the finished load.
 */
package it.elipse.sentierivco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.ServiceRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Rule
	public ServiceRule service = new ServiceRule();

	/**
	 * Two items: the first description wraps HTML in CDATA and the second is plain text. Both must
	 * reach the WebView as written.
	 */
	private static final String FEED = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>"
			+ "<item><title>Sentiero riaperto</title><description><![CDATA[<p>Di nuovo percorribile</p>]]></description></item>"
			+ "<item><title>Neve in quota</title><description>Servono ramponi</description></item>"
			+ "</channel></rss>";

	private NewsScrollActivity openNews() throws Exception {
		service.write("news.xml", FEED);
		service.start();
		NewsScrollActivity news = Robolectric.setupActivity(NewsScrollActivity.class);
		ServiceRule.idle();
		return news;
	}

	@Test
	public void feedItemsBecomePages() throws Exception {
		NewsScrollActivity news = openNews();
		// The wait dialog is closed once the feed is in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ViewPager pager = (ViewPager) news.findViewById(R.id.content_description);
		assertEquals(2, pager.getAdapter().getCount());

		// Keyed by title, so the check holds whatever order the pager keeps its children in.
		Map<String, String> pages = new HashMap<String, String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			WebView description = (WebView) page.findViewById(R.id.description);
			pages.put(((TextView) page.findViewById(R.id.title)).getText().toString(), shadowOf(description).getLastLoadData().data);
		}
		// The CDATA markup arrives as HTML data, not as escaped text.
		assertEquals(Map.of("Sentiero riaperto", "<p>Di nuovo percorribile</p>", "Neve in quota", "Servono ramponi"), pages);
	}

	@Test
	public void leavingWhileTheFeedLoadsClosesTheWaitAndReturningLoadsIt() throws Exception {
		service.write("news.xml", FEED);
		service.start();
		List<Runnable> loads = new ArrayList<Runnable>();
		// Tasks are queued in loads instead of run, so the test chooses when each load runs
		// relative to pause and resume.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<NewsScrollActivity> controller = Robolectric.buildActivity(NewsScrollActivity.class).setup();
		Dialog wait = ShadowDialog.getLatestDialog();
		// Runs the first queued task, then pauses. The wait dialog must be dismissed while the
		// activity is away.
		loads.remove(0).run();
		controller.pause();
		assertFalse(wait.isShowing());

		// Resuming queues a new load, and running it fills the pager with both pages.
		controller.resume();
		loads.remove(0).run();
		ServiceRule.idle();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.content_description);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, pager.getChildCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noConnectionShowsAlert() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No Wi-Fi entry and a disconnected mobile network together mean no internet.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));

		NewsScrollActivity news = Robolectric.setupActivity(NewsScrollActivity.class);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(news.getString(R.string.no_internet_connection), shadowOf(alert).getMessage().toString());
		// The alert carries the no_internet_connection text, and the pager stays empty.
		assertEquals(0, ((ViewPager) news.findViewById(R.id.content_description)).getAdapter().getCount());
	}

	@Test
	public void pickedRowIsShown() throws Exception {
		NewsScrollActivity news = openNews();
		news.findViewById(R.id.list_button).performClick();
		// The list button starts NewsTableActivity for a result. The table is then built from that
		// same intent.
		IntentForResult request = shadowOf(news).getNextStartedActivityForResult();
		assertEquals(NewsTableActivity.class.getName(), request.intent.getComponent().getClassName());
		NewsTableActivity table = Robolectric.buildActivity(NewsTableActivity.class, request.intent).setup().get();
		ServiceRule.idle();

		ListView list = (ListView) table.findViewById(R.id.content);
		assertEquals(2, list.getCount());
		View row = list.getChildAt(1);
		assertEquals("Neve in quota", ((TextView) row.findViewById(R.id.label)).getText().toString());
		// Each row shows the item title with the ball_news icon.
		assertEquals(R.drawable.ball_news, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

		// Clicking row 1 finishes the table.
		shadowOf(list).performItemClick(1);
		assertTrue(table.isFinishing());
		// Data is passed as null, so only the table's result code reaches the news screen, and the
		// pager moves to item 1.
		shadowOf(news).receiveResult(request.intent, shadowOf(table).getResultCode(), null);
		assertEquals(1, ((ViewPager) news.findViewById(R.id.content_description)).getCurrentItem());
	}
}
