/*
 * Shows the device's current position: latitude and longitude in degrees, minutes and seconds,
 * altitude, and the name of the place, plus a button that calls a fixed number. onResume registers
 * one listener with both the GPS and the network provider, and onPause removes it, so updates
 * arrive only while the screen is in the foreground. The listener keeps the best fix so far in
 * currentBestLocation, ranked by age and accuracy, and redraws all four fields on each update.
 * Progress bars stand in for the fields until the first update, and provider enable or disable
 * events switch between the waiting and not-available states.
 */
package it.elipse.sentierivco.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.BaseActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class HelpActivity extends BaseActivity 
{
	// -----------------------------------------------------------------------
    // Vars
	// -----------------------------------------------------------------------
	
    static final int TWO_MINUTES = 1000 * 60 * 2;
    
	/**
	 * Best fix so far, shared by all listener callbacks. It is null until the first update, and
	 * onProviderEnabled and onProviderDisabled check it to tell whether any fix has arrived.
	 */
	private Location currentBestLocation = null;
	private TextView coordinateNTextView;
	private TextView coordinateETextView;
	private TextView altitudeTextView;
	private TextView placeTextView;
	private ProgressBar coordinateProgress;
	private ProgressBar altitudeProgress;
	private ProgressBar placeProgress;

	private LocationManager locationManager;
	private MyLocationListener locationListener;
	
	// -----------------------------------------------------------------------
	// Activity Lifecycle
	// -----------------------------------------------------------------------
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		this.layout = R.layout.activity_help;
        super.onCreate(savedInstanceState);
		
		coordinateNTextView = (TextView)findViewById(R.id.coordinateN);
		coordinateETextView = (TextView)findViewById(R.id.coordinateE);
		altitudeTextView = (TextView)findViewById(R.id.altitude);
		placeTextView = (TextView)findViewById(R.id.place);
		coordinateProgress = (ProgressBar)findViewById(R.id.coordinateProgress);
		altitudeProgress = (ProgressBar)findViewById(R.id.altitudeProgress);
		placeProgress = (ProgressBar)findViewById(R.id.placeProgress);
		coordinateNTextView.setVisibility(View.GONE);
		coordinateETextView.setVisibility(View.GONE);
		altitudeTextView.setVisibility(View.GONE);
		placeTextView.setVisibility(View.GONE);
    }
    
	/**
	 * Registra il listener
	 */
	@Override
    protected void onResume() 
    {
        super.onResume();
        
        // Both objects are created lazily because onPause sets them to null, so a fresh listener
        // is made each time the screen resumes.
        if(locationManager == null)
        	locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		if(locationListener == null)
			locationListener = new MyLocationListener();
        
        // Aggiorno la posizione da GPS
        try 
        {
            // GPS updates come at most every 3000 ms with no minimum distance. Each provider is
            // registered in its own try, so a failure on one still lets the other register.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, locationListener);
        }
        catch(Exception e) 
        {
        	e.printStackTrace();
        }

        // Aggiorno la posizione tramite rete
        try 
        {
            // Network updates come at most every 5000 ms, also with no distance threshold.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener);
        }
        catch(Exception e) 
        {
        	e.printStackTrace();
        }
    }

	@Override
	protected void onPause() 
	{
		super.onPause();
		// One removeUpdates call stops both providers, since the same listener was registered with
		// each. currentBestLocation is not cleared, so the last fix survives a pause.
		if(locationManager != null && locationListener != null)
			locationManager.removeUpdates(locationListener);	// Stop because we're paused
		locationManager = null;
		locationListener = null;
	}
	
	// -----------------------------------------------------------------------
	// Interactions
	// -----------------------------------------------------------------------
	
	public void closeClick(View v) 
	{
		this.finish();
	}

	public void call(View v)
	{
		try 
		{
			// ACTION_CALL places the call directly, unlike ACTION_DIAL, which only opens the
			// dialer; only a missing activity is caught here.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:112"));
			startActivity(callIntent);
		} 
		catch (ActivityNotFoundException e) 
		{
			Log.e("dialing example", "Call failed", e);
		}		
	}

	// -----------------------------------------------------------------------
	// MyLocationListener
	// -----------------------------------------------------------------------
	
	/**
	 * Listener per la posizione
	 */
	private class MyLocationListener implements LocationListener
	{
		/**
		 * Replaces the stored fix only when isBetterLocation accepts the new one.
		 */
		void makeUseOfNewLocation(Location location) 
		{
			if (isBetterLocation(location, currentBestLocation)) 
				currentBestLocation = location;
		}
		
		/**
		 * Determines whether one Location reading is better than the current Location fix
		 * @param location  The new Location that you want to evaluate
		 * @param currentBestLocation  The current Location fix, to which you want to compare the new one
		 */
		protected boolean isBetterLocation(Location location, Location currentBestLocation) 
		{
		    if (currentBestLocation == null) 
		        return true;	// A new location is always better than no location
		    
		    // Check whether the new location fix is newer or older
		    long timeDelta = location.getTime() - currentBestLocation.getTime();
		    // TWO_MINUTES is 1000*60*2 = 120000 ms, in the same milliseconds as Location.getTime.
		    // A fix 150000 ms newer therefore wins regardless of accuracy, and one 150000 ms older
		    // always loses.
		    boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		    boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		    boolean isNewer = timeDelta > 0;
		    
		    if (isSignificantlyNewer) 
		        return true;	// If it's been more than two minutes since the current location, use the new location
		    else if (isSignificantlyOlder) 
		        return false;
		    
		    // Check whether the new location fix is more or less accurate
		    int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
		    // Accuracy is a radius in metres, so a positive delta means the new fix is worse. The
		    // int cast truncates, so a difference under 1 m, such as 0.6, counts as neither more
		    // nor less accurate.
		    boolean isLessAccurate = accuracyDelta > 0;
		    boolean isMoreAccurate = accuracyDelta < 0;
		    // A fix worse by more than 200 m is significantly less accurate, and then only the
		    // rules above it can accept it.
		    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		    
		    // Check if the old and new location are from the same provider
		    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
		    
		    // Determine location quality using a combination of timeliness and accuracy
		    if (isMoreAccurate)
		    	return true; 
		    else if (isNewer && !isLessAccurate) 
		    	return true; 
		    else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) 
		    	return true;
		    
		    // Example: a fix 30000 ms newer from the same provider, with accuracy 120 m against 50
		    // m, gives a delta of 70. That is less accurate but not significantly, so the third
		    // rule accepts it; from a different provider it falls through to false.
		    return false;
		}
		
		/** 
		 * Checks whether two providers are the same
		 */
		private boolean isSameProvider(String provider1, String provider2) 
		{
		    // Two null providers count as the same, while a null and a non-null provider do not.
		    if (provider1 == null) 
		    	return provider2 == null;
		    
		    return provider1.equals(provider2);
		}
		
		@Override
		public void onLocationChanged(Location loc) 
		{
			// After this ranking, a fix that carries altitude replaces a best fix without one,
			// even if isBetterLocation rejected it.
			makeUseOfNewLocation(loc);
			
			// Se non ho la mia posizione imposto quella ricevuta
			if(currentBestLocation == null)
				currentBestLocation = loc;
			else if(!currentBestLocation.hasAltitude() && loc.hasAltitude())
				currentBestLocation = loc;
			
			// Any update ends the waiting state, so all three progress bars are hidden together.
			coordinateProgress.setVisibility(View.GONE);
			altitudeProgress.setVisibility(View.GONE);
			placeProgress.setVisibility(View.GONE);
			
			// The place name is looked up from the incoming loc, not from currentBestLocation, so
			// it can describe a different fix than the coordinates shown. getFromLocation asks for
			// at most one result, and an empty result and an IOException both give city_not_found.
			Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
			String cityName = "";
			try 
			{
			    List<Address> addresses = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			    if(addresses != null && addresses.size() > 0) 
			    {
			    	System.out.println(addresses.get(0).getLocality());
			    	cityName = addresses.get(0).getLocality();
			    }
			    else
			    	cityName = getString(R.string.city_not_found);
			} 
			catch (IOException e) 
			{
			    e.printStackTrace();
			    cityName = getString(R.string.city_not_found);
			}

			// FORMAT_SECONDS gives degrees:minutes:seconds with the sign on the degrees. For
			// example, 46.1234 gives 46 degrees, 7 minutes (0.1234*60 = 7.404) and 24.24 seconds
			// (0.404*60), shown below as N 46° 7' 24''. The decimal separator of the seconds
			// follows the default locale, which is why a comma is replaced before parsing.
			String coordinateN = Location.convert(currentBestLocation.getLatitude(), Location.FORMAT_SECONDS);
			String coordinateE = Location.convert(currentBestLocation.getLongitude(), Location.FORMAT_SECONDS);
			
			String[] coordinateNArray = coordinateN.split(":");
			String[] coordinateEArray = coordinateE.split(":");

			// Fewer than three parts, or seconds that fail to parse, give not_available instead of
			// a coordinate.
			if(coordinateNArray.length >= 3)
			{
				try
				{
					// The sign of the degree text picks the letter, so 0:30 is north and -0:30 south.
					// Seconds are truncated, e.g. 0.12 becomes 0.
					if(!coordinateNArray[0].startsWith("-"))
						coordinateN = "N " + coordinateNArray[0] + "° " + coordinateNArray[1] + "' " + (int)Double.parseDouble(coordinateNArray[2].replace(",", ".")) + "''";
					else
						coordinateN = "S " + coordinateNArray[0] + "° " + coordinateNArray[1] + "' " + (int)Double.parseDouble(coordinateNArray[2].replace(",", ".")) + "''";							
				}
				catch(Exception e)
				{
					coordinateN = getString(R.string.not_available);
				}
			}
			else
				coordinateN = getString(R.string.not_available);
			coordinateNTextView.setText(coordinateN);

			if(coordinateEArray.length >= 3)
			{
				try
				{
					// Negative longitudes get the letter O. As with the latitude, the minus sign
					// of the degree text stays in the output after the letter.
					if(!coordinateEArray[0].startsWith("-"))
						coordinateE = "E " + coordinateEArray[0] + "° " + coordinateEArray[1] + "' " + (int)Double.parseDouble(coordinateEArray[2].replace(",", ".")) + "''";
					else
						coordinateE = "O " + coordinateEArray[0] + "° " + coordinateEArray[1] + "' " + (int)Double.parseDouble(coordinateEArray[2].replace(",", ".")) + "''";
				}
				catch(Exception e)
				{
					coordinateE = getString(R.string.not_available);					
				}
			}
			else
				coordinateE = getString(R.string.not_available);
			coordinateETextView.setText(coordinateE);
			
			// Altitude is truncated to whole metres, so 312.8 shows as 312 followed by the
			// meters_on_sea_level text.
			if(currentBestLocation.hasAltitude())
				altitudeTextView.setText((int)currentBestLocation.getAltitude() + getString(R.string.meters_on_sea_level));
			else
				altitudeTextView.setText(getString(R.string.not_available));

			placeTextView.setText(cityName);
			
			// The fields hidden in onCreate become visible only here, on the first update.
			coordinateNTextView.setVisibility(View.VISIBLE);
			coordinateETextView.setVisibility(View.VISIBLE);
			altitudeTextView.setVisibility(View.VISIBLE);
			placeTextView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onProviderDisabled(String provider) 
		{
			if(currentBestLocation == null) 
			{
				// Not-available is shown only when no fix has arrived yet and the other provider
				// is also disabled. Turning off the network while GPS is still enabled, for
				// example, keeps the progress bars running.
				if((provider.equals(LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
					(provider.equals(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))) 
				{
					coordinateProgress.setVisibility(View.GONE);
					altitudeProgress.setVisibility(View.GONE);
					placeProgress.setVisibility(View.GONE);
					coordinateNTextView.setText(getString(R.string.not_available));
					coordinateETextView.setText(getString(R.string.not_available));
					altitudeTextView.setText(getString(R.string.not_available));
					placeTextView.setText(getString(R.string.not_available));
					coordinateNTextView.setVisibility(View.VISIBLE);
					coordinateETextView.setVisibility(View.VISIBLE);
					altitudeTextView.setVisibility(View.VISIBLE);
					placeTextView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onProviderEnabled(String provider) 
		{
			if(currentBestLocation == null) 
			{
				// With no fix yet, a provider coming back restores the waiting state that
				// onProviderDisabled may have replaced.
				coordinateProgress.setVisibility(View.VISIBLE);
				altitudeProgress.setVisibility(View.VISIBLE);
				placeProgress.setVisibility(View.VISIBLE);
				coordinateNTextView.setVisibility(View.GONE);
				coordinateETextView.setVisibility(View.GONE);
				altitudeTextView.setVisibility(View.GONE);
				placeTextView.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
}
