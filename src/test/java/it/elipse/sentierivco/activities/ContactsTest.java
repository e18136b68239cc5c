/*
 * Opens the contacts screen and checks that the second row's fields launch navigation, dialing,
 * the web site and a mail chooser. It then checks that the options menu holds the settings item.
 * getNextStartedActivity takes the started intents in order, so each check has to follow its own
 * click.
 */
package it.elipse.sentierivco.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.ServiceRule;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Test
	public void rowTapsOpenNavigationDialSiteAndMail() {
		ContactsActivity contacts = Robolectric.setupActivity(ContactsActivity.class);
		ServiceRule.idle();
		ListView list = (ListView) contacts.findViewById(R.id.content);
		// Ten contact rows. Index 1 below is the second row, and it must be laid out as a child
		// for getChildAt to return it.
		assertEquals(10, list.getCount());

		View row = list.getChildAt(1);
		assertEquals("Fax 0323 552163", ((TextView) row.findViewById(R.id.fax)).getText().toString());
		row.findViewById(R.id.address).performClick();
		Intent navigation = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigation.getAction());
		// The address goes straight into a google.navigation query, with its spaces and commas
		// left as they are.
		assertEquals("google.navigation:q=Via per Unchio, 13 - 28814 Cambiasca (VB)", navigation.getDataString());

		row.findViewById(R.id.phone).performClick();
		Intent dial = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0323 552207", dial.getDataString());

		row.findViewById(R.id.site).performClick();
		Intent site = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.cm-valgrande.it", site.getDataString());

		row.findViewById(R.id.mail).performClick();
		// Mail goes through a chooser: the title extra carries the send-mail string, and the
		// wrapped ACTION_SEND intent holds the recipient.
		Intent chooser = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(contacts.getString(R.string.mail_send_mail), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "protocollo@cmverbano.net" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		RoboMenu menu = new RoboMenu(contacts);
		// The menu is inflated into a RoboMenu built by the test, so no action bar is needed.
		contacts.onCreateOptionsMenu(menu);
		assertEquals(contacts.getString(R.string.menu_settings), menu.findItem(R.id.menu_settings).getTitle().toString());
	}
}
