package it.elipse.sentierivco.activities;

import static org.junit.Assert.assertEquals;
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

	/** Opens the screen, checks the page it loads and returns the loading indicator's visibility once the page has finished. */
	private int indicatorAfterLoading(Class<? extends WebActivity> screen, String url) {
		WebActivity activity = Robolectric.setupActivity(screen);
		WebView webView = (WebView) activity.findViewById(R.id.webView2);
		View indicator = activity.findViewById(R.id.activityIndicator);
		// Under Robolectric loadUrl only records the address: nothing is fetched.
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, indicator.getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		return indicator.getVisibility();
	}

	@Test
	public void transportsHidesIndicatorWeatherKeepsIt() {
		assertEquals(View.GONE, indicatorAfterLoading(TransportsActivity.class, "http://www.vcoinbus.it/"));
		assertEquals(View.VISIBLE, indicatorAfterLoading(WeatherActivity.class,
				"http://www.regione.piemonte.it/retescursionistica/cms/meteovetta/previsioni.php"));
	}
}
