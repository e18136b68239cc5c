/*
 * Starts the update request as soon as the screen opens and closes the screen when the request
 * returns its routes. A failure swaps the progress view for an error view; retryClick restores the
 * progress view and starts a fresh request. Leaving early depends on a stored last-update value:
 * when one exists, the cancel button is shown and the back key works. On the first run neither is
 * available, so the screen finishes only through a successful update.
 */
package it.elipse.sentierivco.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.BaseActivity;
import it.elipse.sentierivco.models.Route;
import it.elipse.sentierivco.utilities.VCORequest;

import java.util.List;

public class DownloadActivity extends BaseActivity  
{
	// -----------------------------------------------------------------------
	// Vars
	// -----------------------------------------------------------------------
	
	ViewGroup downloadView;
	ViewGroup errorView;
	Button cancelButton;
	VCORequest request;
	
	// -----------------------------------------------------------------------
	// Activity Lifecycle
	// -----------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.layout = R.layout.activity_download;
		super.onCreate(savedInstanceState);

		downloadView = (ViewGroup)findViewById(R.id.downloadView);
		errorView = (ViewGroup)findViewById(R.id.errorView);
		
		// Controllo se è la prima esecuzione
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
		// A null value means no update has been stored yet, which the code treats as the first
		// run.
		String lastUpdateString = preferences.getString(VCORequest.WS_LAST_UPDATE, null);
		
		// Se non è la prima esecuzione mostro il bottone per l'annullo
		if(lastUpdateString != null)
		{
			// cancelButton stays null on the first run, which onBackPressed checks for.
			cancelButton = (Button)findViewById(R.id.cancelButton);
			cancelButton.setVisibility(View.VISIBLE);
		}
		
		download();
	}
	
	/**
	 * Runs a new update request: an AsyncTask can be executed only once, so each try needs its own.
	 */
	private void download()
	{
		request = new VCORequest(VCORequest.Type.Update, getApplicationContext()) 
		{
			@Override 
			protected void error(Exception exception) 
			{
				// On failure the screen stays open with the error view in place of the progress
				// view.
				downloadView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected void update(List<Route> result) 
			{
				// The routes themselves are not used here; a successful update just closes the
				// screen.
				finish();
			}
		};
		request.execute();
	}

	// -----------------------------------------------------------------------
	// Interactions
	// -----------------------------------------------------------------------
	
	public void cancelClick(View v) 
	{
		// cancel(true) also interrupts the running task before the screen is closed.
		request.cancel(true);
		finish();
	}
	
	public void retryClick(View v) 
	{
		downloadView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		download();
	}
	
	// -----------------------------------------------------------------------
	// Gestione del tasto fisico back
	// -----------------------------------------------------------------------
	
	@Override
	public void onBackPressed() 
	{
		// Back is ignored unless the cancel button is showing, so on the first run the key does
		// nothing.
		if(cancelButton != null && cancelButton.getVisibility() == View.VISIBLE)
			super.onBackPressed();
	}
}
