package it.elipse.sentierivco.activities.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.R;

/**
 * Classe base per le Activity che consente di impostare un layout generico dell'activity aggiungendo il titolo
 * e gestendo le schermate di tutorial.
 * L'attributo <code>layout</code> contiene l'identificativo del layout da utilizzare.<br />
 * Il titolo è se impostato ad un valore nullo deriva dal valore di <code>Globals.activityTitle</code>.
 *
 */
public class BaseActivity extends FragmentActivity 
{
	/** Rappresenta il layout da utilizzare per l'activity. */
	protected int layout;
	
	/** Rappresenta l'Activity che ha effettuato un intent a questa Activity. */ 
	protected Activity parentActivity;
	
	/** Il titolo dell'activity. */
	protected String activityTitle;
	
	/** La classe che si occupa della gestione degli alert di messaggi. */
	private AlertDialog.Builder builder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The subclass must set layout before calling super.onCreate, because the content view is
		// inflated here. The findViewById calls below depend on it.
		this.setContentView(this.layout);
		
		/* Imposta il titolo della activity, se il titolo è null allora viene preso il valore di quello globale. */
		if (this.activityTitle==null) this.activityTitle = Globals.activityTitle;
		
		// The title view is optional. Layouts without R.id.title skip it.
		TextView title = (TextView) findViewById(R.id.title);
		if (title != null) title.setText(activityTitle);
		
		
		final RelativeLayout tutorial = (RelativeLayout)findViewById(R.id.tutorial_layout);
		
		if (tutorial!=null)
		{
			final RelativeLayout tutorial2 = (RelativeLayout)findViewById(R.id.tutorial_layout2);
			final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			/* Il tutorial viene mostrato finché per questa activity non è stato chiuso almeno una volta. */
			boolean isVisible = settings.getBoolean(getLocalClassName(), false);
			// The preference key is getLocalClassName(), so each activity class has its own flag.
			// A missing key reads as false, so the tutorial is shown on first use.
			if (isVisible==false) 
			{
				tutorial.setVisibility(RelativeLayout.VISIBLE);
				// Returning true consumes every touch, so views under the overlay get no input
				// while the tutorial is visible.
				tutorial.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return true;
					}
				});
			}
			else tutorial.setVisibility(RelativeLayout.GONE);
			
			// The second tutorial page always starts hidden. It is shown only by onNextTutorial.
			if (tutorial2!=null) tutorial2.setVisibility(RelativeLayout.GONE);
			
		}
		
		overridePendingTransition (R.anim.fadein, R.anim.fadeout);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition (R.anim.fadein, R.anim.fadeout);
	}
	
	/**
	 * Funzione che quando viene premuto il tasto indietro chiude le activity del “parentActivity”.
	 */
	public void onBackPressed()
	{		
		// Back also finishes the activity that opened this one, so both close together.
		if (parentActivity!=null) parentActivity.finish();
		finish();
	}
	
	/**
	 * Ritorna il riferimento a se stesso.
	 * @return L'activity corrente.
	 */
	protected BaseActivity getActivity() 
	{
		return this;
	}

	/**
	 * Funzione per mostrare un semplice alert con il messaggio impostato.
	 * @param message Il messaggio da inserire nell'alert.
	 */
	protected void showAlert(String message)
	{ 	 
		builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message)
		       .setCancelable(false)
		       .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.dismiss();
		           }
		       });
		
		builder.create();
		builder.show();
	 }
	
	/**
	 * Nasconde la prima schermata di tutorial e mostra la seconda.
	 * @param view La view che ha generato l'evento.
	 */
	public void onNextTutorial(View view)
	{
		// Both pages are looked up again because either may be absent from the layout.
		final RelativeLayout tutorial = (RelativeLayout)findViewById(R.id.tutorial_layout);
		final RelativeLayout tutorial2 = (RelativeLayout)findViewById(R.id.tutorial_layout2);
		if (tutorial != null) tutorial.setVisibility(RelativeLayout.GONE);
		if (tutorial2 != null) 
		{
			tutorial2.setVisibility(RelativeLayout.VISIBLE);
			// Like the first page, the second one swallows touches so the screen below stays
			// inactive.
			tutorial2.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});
		}
	}
	
	/**
	 * Chiude le schermate di tutorial e memorizza che il tutorial di questa activity è già stato visto.
	 * @param view La view che ha generato l'evento.
	 */
	public void onCloseTutorial(View view)
	{
		
		final RelativeLayout tutorial = (RelativeLayout)findViewById(R.id.tutorial_layout);
		if (tutorial != null)
		{
			// The flag is written only when the first page exists, matching the condition under
			// which onCreate reads it.
			final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			tutorial.setVisibility(RelativeLayout.GONE);
			SharedPreferences.Editor editor = settings.edit();
			// This uses the same key read in onCreate. Once it is true, the tutorial stays hidden
			// for this activity class on later launches.
			editor.putBoolean(getLocalClassName(), true);
			editor.commit();
		}
		final RelativeLayout tutorial2 = (RelativeLayout)findViewById(R.id.tutorial_layout2);
		if (tutorial2 != null) tutorial2.setVisibility(RelativeLayout.GONE);
	}
}
