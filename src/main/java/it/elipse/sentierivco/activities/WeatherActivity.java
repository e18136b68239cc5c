/*
 * Loads a fixed weather forecast page into the inherited web view after super.onCreate has run
 * with this layout.
 */
package it.elipse.sentierivco.activities;

import android.os.Bundle;
import android.webkit.WebView;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.WebActivity;

public class WeatherActivity extends WebActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		layout = R.layout.activity_weather;
		
		super.onCreate(savedInstanceState);
		
		webView.loadUrl("http://www.regione.piemonte.it/retescursionistica/cms/meteovetta/previsioni.php");
		
	}
	
	/**
	 * Overridden with an empty body, so nothing runs here when a page finishes loading.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {}
	
}
