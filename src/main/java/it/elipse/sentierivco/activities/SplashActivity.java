/*
 * Shows a splash layout and moves on to MainActivity after four seconds or at the first touch,
 * whichever comes first. jump checks isFinishing, so after one jump neither the delayed run nor
 * another touch starts MainActivity a second time.
 */
package it.elipse.sentierivco.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;

import it.elipse.sentierivco.R;

public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds before the automatic jump.
	 */
	private static final long SPLASH_TIME = 4000l;
	
	Handler mHandler;
	Runnable mJumpRunnable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		mJumpRunnable = new Runnable() {
			
			@Override
			public void run() {
				jump();
			}
		};
		
		mHandler = new Handler();
		mHandler.postDelayed(mJumpRunnable, SPLASH_TIME);
		
	}
	
	private void jump() {
		
		if (!isFinishing()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		jump();
		return true;
		
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return false;
	}
	
}
