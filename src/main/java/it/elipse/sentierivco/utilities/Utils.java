/*
 * Static helpers for Android screens. They walk an activity's parent chain and report whether
 * Wi-Fi or mobile data is connected. They look up addresses through the platform Geocoder with the
 * Italian locale and up to three attempts, and they set or clear the keep-screen-on window flag.
 * The methods share no state and can be called in any order. The two geocoding methods return null
 * after the third failed attempt instead of throwing.
 */
package it.elipse.sentierivco.utilities;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.WindowManager;

import java.util.List;
import java.util.Locale;

public class Utils {
	
    /**
     * Recurses up through getParent() while the current activity reports no application context,
     * and returns the first one that has one; an activity that already has one is returned as is.
     */
    public static Activity getCurrentContext(Activity context) {
    	if (context.getApplicationContext() == null) {
    		context = context.getParent();
    		context = getCurrentContext(context);
    	}
		return context;
    }
    
    /**
     * Follows getParent() until it reaches an activity with no parent and returns that top-most
     * one; an activity with no parent returns itself.
     */
    public static Activity goUp(Activity context) {
		if (context.getParent() != null) {
			context = context.getParent();
			context = goUp(context);
		}
		return context;
    }
    
    /**
     * Returns true exactly when the Wi-Fi or the mobile network is reported connected. For
     * example, with Wi-Fi down and mobile connected, the third branch yields true; with neither
     * network present, the last branch yields false.
     */
    public static boolean isInternetAvailable(Context context)
    {
    	ConnectivityManager connec =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	
    	if (wifi != null && wifi.isConnected()) {       
	   	    return true;
    	}
    	else if (mobile != null && !mobile.isConnected()) {		
    		return false;
    	}
    	else if (mobile != null && mobile.isConnected() ) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
 
    /**
     * Turns coordinates into at most maxResult addresses with getFromLocation, using a fresh
     * Italian-locale Geocoder for each of up to three attempts. Any exception triggers the next
     * attempt, and after the third the method logs and returns null, so callers must check for
     * null.
     */
    public static List<Address> Geocode(Context c, double lat, double lng, int maxResult)
    {      
        try {                	
        	Geocoder geocoder = new Geocoder(c, Locale.ITALY);                	
            return geocoder.getFromLocation(lat, lng, maxResult);
        } 
        catch (Exception e) {
            try {                	
            	Geocoder geocoder = new Geocoder(c, Locale.ITALY);                	
                return geocoder.getFromLocation(lat, lng, maxResult);
            } 
            catch (Exception e0) {
                try {                	
                	Geocoder geocoder = new Geocoder(c, Locale.ITALY);                	
                    return geocoder.getFromLocation(lat, lng, maxResult);
                } 
                catch (Exception ee) {
                	Log.e("GEOCODING","Impossibile connettersi al GEOCODER");
                	return null;
                }            
            }
        }
    }
    
    /**
     * Looks up at most maxResult addresses for a place name with getFromLocationName, using the
     * same three-attempt pattern as Geocode; it also returns null once all three attempts have
     * thrown.
     */
    public static List<Address> ReverseGeocode(Context c, String location, int maxResult)
    {
        try {                	
        	Geocoder geocoder = new Geocoder(c, Locale.ITALY);                	
            return geocoder.getFromLocationName(location, maxResult);
        } 
        catch (Exception e) {
            try {                	
            	Geocoder geocoder = new Geocoder(c, Locale.ITALY);                	
                return geocoder.getFromLocationName(location, maxResult);
            } 
            catch (Exception ee) {
                try {                	
                	Geocoder geocoder = new Geocoder(c, Locale.ITALY);                	
                    return geocoder.getFromLocationName(location, maxResult);
                } 
                catch (Exception eee) {
                	Log.e("REVERSEGEOCODING","Impossibile connettersi al GEOCODER");
                	return null;
                }            
            }
        }
    }
    
    public static void lockScreenRotation(Activity c)
    {
    }
    
    public static void unlockScreenRotation(Activity c)
    {
    }

    /**
     * Passing false removes the flag that an earlier call with true added to this activity's
     * window.
     */
    public static void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
    	if (keepScreenOn) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    		
    	}
    	else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    		
    	}
    }
}
