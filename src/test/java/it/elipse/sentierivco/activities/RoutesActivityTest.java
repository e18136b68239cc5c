/*
 * Fills the route and path tables directly through their database adapters, with no service
 * request. It then checks the routes list and the hand-off to the paths screen. Tapping a route
 * stores its title and database id in Globals. The paths screen, built from the resulting intent,
 * shows only that route's paths.
 */
package it.elipse.sentierivco.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.R;
import it.elipse.sentierivco.ServiceRule;
import it.elipse.sentierivco.database.PathDbAdapter;
import it.elipse.sentierivco.database.RouteDbAdapter;
import it.elipse.sentierivco.models.Path;
import it.elipse.sentierivco.models.Route;

@RunWith(RobolectricTestRunner.class)
public class RoutesActivityTest {

	/** Only runs the paths screen's image requests inside execute(); no service is started. */
	@Rule
	public ServiceRule service = new ServiceRule();

	@Test
	public void listsRoutesByTitleAndOpensTheTappedOnesPaths() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RouteDbAdapter routeDb = new RouteDbAdapter(context);
		routeDb.open();
		// The id createOrUpdate returns is what links each path to its route.
		long lake = routeDb.createOrUpdate(new Route(-1, null, "Via del Lago"));
		long valleys = routeDb.createOrUpdate(new Route(-1, null, "Anello delle Valli"));
		routeDb.close();
		PathDbAdapter pathDb = new PathDbAdapter(context);
		pathDb.open();
		// Two paths go to the lake route and one to the other, so a count of 2 on the paths screen
		// proves the paths are filtered by route.
		for (String title : new String[] { "Da Stresa al Mottarone", "Giro del Golfo" }) {
			Path path = new Path(new JSONObject().put("Titolo", title));
			path.setRouteId(lake);
			pathDb.createOrUpdate(path);
		}
		Path other = new Path(new JSONObject().put("Titolo", "Alpe Devero"));
		other.setRouteId(valleys);
		pathDb.createOrUpdate(other);
		pathDb.close();
		// Cleared so that the asserts after the tap show the tap itself set these values.
		Globals.activityTitle = null;
		Globals.routeId = -1;

		RoutesActivity activity = Robolectric.setupActivity(RoutesActivity.class);
		ServiceRule.idle();
		ListView list = (ListView) activity.findViewById(R.id.content);
		assertEquals(2, list.getAdapter().getCount());
		// Titles are sorted, so "Anello delle Valli" comes first and "Via del Lago" is row 1.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Via del Lago", ((TextView) row.findViewById(R.id.label)).getText().toString());
		// Each route row shows the routes ball drawable.
		assertEquals(R.drawable.ball_routes, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

		list.performItemClick(row, 1, 1);
		assertEquals("Via del Lago", Globals.activityTitle);
		assertEquals(lake, Globals.routeId);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PathsScrollActivity.class.getName(), next.getComponent().getClassName());

		// The paths screen shows the tapped route's title and only its paths.
		PathsScrollActivity paths = Robolectric.buildActivity(PathsScrollActivity.class, next).setup().get();
		assertEquals("Via del Lago", ((TextView) paths.findViewById(R.id.title)).getText().toString());
		// Only the two paths linked to the lake route are shown.
		assertEquals(2, ((ViewPager) paths.findViewById(R.id.content_overview)).getAdapter().getCount());
	}

	@Test
	public void infoButtonOpensInfo() {
		RoutesActivity activity = Robolectric.setupActivity(RoutesActivity.class);
		((ViewGroup) activity.findViewById(R.id.title).getParent()).getChildAt(1).performClick();
		// The click above, on the title's sibling at index 1, opens the info screen.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
	}
}
