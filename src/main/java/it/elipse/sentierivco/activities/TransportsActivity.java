/*
 * Loads a fixed transport web site into the inherited web view after super.onCreate has run with
 * this layout.
 */
package it.elipse.sentierivco.activities;

import android.os.Bundle;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.WebActivity;

public class TransportsActivity extends WebActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		layout = R.layout.activity_transports;
		
		super.onCreate(savedInstanceState);
		
		webView.loadUrl("http://www.vcoinbus.it/");
		
	}
	
}
