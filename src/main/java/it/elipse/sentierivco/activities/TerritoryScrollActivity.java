/*
 * Builds three fixed pages in code, each with a title, a description and a frame animation made of
 * drawables looked up by name. The inherited scroll screen then shows them with page_territory as
 * the page layout. The list button hands the same pages to TerritoryTableActivity through Globals
 * and starts it for a result.
 */
package it.elipse.sentierivco.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.ScrollActivity;
import it.elipse.sentierivco.models.Page;

public class TerritoryScrollActivity extends ScrollActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		listPages = new Page[3];
		
		listPages[0] = new Page();		
		AnimationDrawable frame = new AnimationDrawable();
		// Frames are found by name, confines_1 to confines_3, in this package, and each frame
		// lasts 5000 ms. A name that does not exist yields id 0, and getDrawable then throws.
		for (int i = 1; i <= 3; i++) {
			frame.addFrame(getResources().getDrawable(getResources().getIdentifier("confines_" + i, "drawable", "it.elipse.sentierivco")), 5000);
		}
		listPages[0].setAnimationDrawable(frame);
		listPages[0].setTitle(getString(R.string.confines_title));
		listPages[0].setDescription(getString(R.string.confines_description));
		
		listPages[1] = new Page();
		
		AnimationDrawable frame1 = new AnimationDrawable();
		for (int i = 1; i <= 3; i++) {
			frame1.addFrame(getResources().getDrawable(getResources().getIdentifier("excellence_" + i, "drawable", "it.elipse.sentierivco")), 5000);
		}
		listPages[1].setAnimationDrawable(frame1);
		listPages[1].setTitle(getString(R.string.excellence_title));
		listPages[1].setDescription(getString(R.string.excellence_description));
		
		listPages[2] = new Page();
		AnimationDrawable frame2 = new AnimationDrawable();
		// This animation has only two frames, parks_1 and parks_2.
		for (int i = 1; i <= 2; i++) {
			frame2.addFrame(getResources().getDrawable(getResources().getIdentifier("parks_" + i, "drawable", "it.elipse.sentierivco")), 5000);
		}
		listPages[2].setAnimationDrawable(frame2);
		listPages[2].setTitle(getString(R.string.parks_title));
		listPages[2].setDescription(getString(R.string.parks_description));
		
		layout = R.layout.activity_territory;
		pageLayout = R.layout.page_territory;
		
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void listClick(View v) {
		
		Globals.parentActivity = this;
		
		Globals.listImage = R.drawable.ball_territory;
		Globals.listPages = listPages;
		
		Intent intent = new Intent(this, TerritoryTableActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 1);
		
	}
	
}
