/*
 * Home screen that links to the app's sections and decides at start-up whether to offer a data
 * update. When the default SharedPreferences hold a VCORequest.WS_LAST_UPDATE value, a CheckUpdate
 * request is run, and its checkUpdate override shows an update dialog. With no stored value, it
 * goes straight to DownloadActivity through update(). Each click handler starts one activity, and
 * goToSiteOnClick opens the project site with a view intent.
 */
package it.elipse.sentierivco.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.BaseActivity;
import it.elipse.sentierivco.utilities.VCORequest;

import java.util.Date;

public class MainActivity extends BaseActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	// The layout id is assigned before super.onCreate so the base class has it when it runs.
    	this.layout = R.layout.activity_main;
        super.onCreate(savedInstanceState);
        
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String date = preferences.getString(VCORequest.WS_LAST_UPDATE, null);
        // A missing value is taken to mean no data was ever downloaded, so the first launch skips
        // the check and opens the download screen.
        if(date != null)
        {
	        VCORequest request = new VCORequest(VCORequest.Type.CheckUpdate, getApplicationContext())
	        {
	        	@Override
	        	protected void checkUpdate(Date date)
	        	{
	        		// The positive button carries the cancel label and does nothing, while the
	        		// negative button carries the update label and calls update(); the labels, not
	        		// the button roles, decide which choice downloads.
	        		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this.getActivity());
	    			
	    			alertDialogBuilder.setTitle(getString(R.string.main_update_title));
	    			alertDialogBuilder.setMessage(getString(R.string.main_update_msg))
	                    .setCancelable(false)
	                    .setPositiveButton(getString(R.string.main_cancel_button),new DialogInterface.OnClickListener() 
	                    {
	                        public void onClick(DialogInterface dialog,int id) 
	                        {
	                            //nothing
	                        }
	                    })
	                    .setNegativeButton(getString(R.string.main_update_button),new DialogInterface.OnClickListener() 
	                    {
	                        public void onClick(DialogInterface dialog,int id) 
	                        {
	                            MainActivity.this.update();
	                        }
	                    });
	             
	    			// Dialog
	    			AlertDialog alertDialog = alertDialogBuilder.create();
	    			alertDialog.show();
				}
			};
			request.execute();
        }
        else
        	update();
    }
    
    /**
     * Shared by the first-launch branch and the dialog's update button; it opens DownloadActivity
     * on top of this screen.
     */
    public void update()
    {
    	Intent i = new Intent(this.getActivity(), DownloadActivity.class);
	    startActivity(i);
    }
    
    public void territoryClick(View view)
    {
    	Intent i = new Intent(this, TerritoryScrollActivity.class);
    	startActivity(i);
    }
    
    public void routesClick(View view)
    {
    	Intent i = new Intent(this, RoutesActivity.class);
    	startActivity(i);
    }
    
    public void newsClick(View view)
    {
    	Intent i = new Intent(this, NewsScrollActivity.class);
    	startActivity(i);
    }
    
    public void weatherClick(View view)
    {
    	Intent i = new Intent(this, WeatherActivity.class);
    	startActivity(i);
    }
    
    public void transportsClick(View view)
    {
    	Intent i = new Intent(this, TransportsActivity.class);
    	startActivity(i);
    }
    
    public void contactsClick(View view)
    {
    	Intent i = new Intent(this, ContactsActivity.class);
    	startActivity(i);
    }
    
    public void goToSiteOnClick(View view) 
    {
    	String url = "http://www.trails.example/";
		// An ACTION_VIEW intent with an http URI lets the system choose a browser; if nothing can
		// handle it, startActivity throws ActivityNotFoundException.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
    
}
