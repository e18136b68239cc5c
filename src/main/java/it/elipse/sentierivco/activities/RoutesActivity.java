/*
 * Lists every route from the database in the inherited table and opens the paths screen for the
 * tapped route. The tap stores the route's title and id in Globals, and PathsScrollActivity reads
 * that id to load the route's paths. One Intent, built once, is reused for every tap.
 */
package it.elipse.sentierivco.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.TableActivity;
import it.elipse.sentierivco.database.RouteDbAdapter;
import it.elipse.sentierivco.models.Route;

import java.util.List;

public class RoutesActivity extends TableActivity {

	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		RouteDbAdapter routeDbAdapter = new RouteDbAdapter(this);
		routeDbAdapter.open();
		List<Route> list = routeDbAdapter.getItemsList();
		routeDbAdapter.close();
		
		if (list != null) {
		
			listPages = new Route[list.size()];
			list.toArray(listPages);
			
		}
		
		layout = R.layout.activity_routes;
		listImage = R.drawable.ball_routes;
		
		super.onCreate(savedInstanceState);
		
		intent = new Intent(this, PathsScrollActivity.class);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Globals.activityTitle = listPages[position].getTitle();
				Globals.routeId = ((Route) listPages[position]).get_id();
				startActivity(intent);
				
			}
			
		});
		
	}
	
	/**
	 * Opens the info screen without a transition animation.
	 */
	public void infoClick(View v) {
		
		Intent intent = new Intent(this, InfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		
	}
    
}
