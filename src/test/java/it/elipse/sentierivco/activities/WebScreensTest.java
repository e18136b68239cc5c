package it.elipse.sentierivco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/** Opens the screen, checks the page it loads, lets it finish and returns the loading indicator, if any. */
	private View indicatorAfterLoading(Class<? extends WebActivity> screen, String url) {
		WebActivity activity = Robolectric.setupActivity(screen);
		WebView webView = (WebView) activity.findViewById(R.id.webView2);
		// Under Robolectric loadUrl only records the address: nothing is fetched.
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		return activity.findViewById(R.id.activityIndicator);
	}

	@Test
	public void loadedPagesShowNoIndicator() {
		assertEquals(View.GONE, indicatorAfterLoading(TransportsActivity.class, "http://www.vcoinbus.it/").getVisibility());
		View weather = indicatorAfterLoading(WeatherActivity.class,
				"http://www.regione.piemonte.it/retescursionistica/cms/meteovetta/previsioni.php");
		assertTrue(weather == null || !weather.isShown());
	}
}
