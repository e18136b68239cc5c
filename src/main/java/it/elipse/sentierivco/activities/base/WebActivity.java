package it.elipse.sentierivco.activities.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.elipse.sentierivco.R;

/**
 * Classe base per le activity che mostrano una pagina web nel <code>webView</code> del layout.
 * Quando la pagina è caricata viene chiamato <code>onPageFinished</code>, che nasconde l'indicatore di caricamento.
 */
public class WebActivity extends BaseActivity
{
	/** La view in cui viene caricata la pagina. */
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		webView = (WebView) findViewById(R.id.webView2);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url)
			{
				WebActivity.this.onPageFinished(view, url);
			}
		});
	}

	/**
	 * Chiamata al termine del caricamento della pagina.
	 * @param view La view che ha caricato la pagina.
	 * @param url L'indirizzo della pagina.
	 */
	public void onPageFinished(WebView view, String url)
	{
		View indicator = findViewById(R.id.activityIndicator);
		if (indicator != null) indicator.setVisibility(View.GONE);
	}
}
