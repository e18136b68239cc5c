/*
 * Tests the download screen for path images, PDF maps and GPX tracks. Each range shows stored over
 * total for its kind, and ticking a kind downloads the missing files and records the choice in the
 * default shared preferences. Back asks for confirmation only while a sync is running. The
 * ServiceRule serves the files before paths() stores the paths that point at them, and the
 * activity is set up only after both steps.
 */
package it.elipse.sentierivco.activities;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.ServiceRule;
import it.elipse.sentierivco.database.GpxDbAdapter;
import it.elipse.sentierivco.database.PathDbAdapter;
import it.elipse.sentierivco.models.Path;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	@Rule
	public ServiceRule service = new ServiceRule();

	private final Context app = RuntimeEnvironment.getApplication();

	/** Stores paths 1 and 2 with an image and a GPX each, and a PDF for path 1 only. */
	private void paths() throws Exception {
		// Each path's URLs are built from the base that service.start() returns.
		String base = service.start();
		PathDbAdapter paths = new PathDbAdapter(app);
		paths.open();
		// Path 2 gets the text "null" as its PDF, so only path 1 counts towards the PDF total.
		for (int id = 1; id <= 2; id++)
			paths.createOrUpdate(new Path(new JSONObject().put("Id", id).put("Titolo", "Sentiero " + id)
					.put("Immagine", base + "images/" + id + ".jpg").put("FileGpx", base + "gpx/" + id + ".gpx")
					.put("MappaPdf", id == 1 ? base + "pdf/1.pdf" : "null")));
		paths.close();
	}

	private static String range(InfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tickingEachKindDownloadsWhatIsMissing() throws Exception {
		for (int id = 1; id <= 2; id++) {
			service.write("images/" + id + ".jpg", "jpg " + id);
			service.write("gpx/" + id + ".gpx", "<gpx><trkpt lat=\"46." + id + "\" lon=\"8.5\"/></gpx>");
		}
		service.write("pdf/1.pdf", "%PDF-1.4");
		paths();
		// An empty 2.jpg already on external storage counts as stored, which gives 1 / 2 images
		// before any download.
		File images = new File(Environment.getExternalStorageDirectory(), "SentieriVCO/images");
		images.mkdirs();
		new File(images, "2.jpg").createNewFile();

		InfoActivity a = Robolectric.setupActivity(InfoActivity.class);
		assertEquals("1 / 2", range(a, R.id.rangeImages));
		// No PDF or GPX is stored yet: 0 of the one PDF and 0 of the two tracks.
		assertEquals("0 / 1", range(a, R.id.rangePdfs));
		assertEquals("0 / 2", range(a, R.id.rangeGpxs));

		a.findViewById(R.id.checkBoxImages).performClick();
		a.findViewById(R.id.checkBoxPdfs).performClick();
		a.findViewById(R.id.checkBoxGpxs).performClick();
		ServiceRule.idle();
		// After the three syncs, every kind is complete.
		assertEquals("2 / 2", range(a, R.id.rangeImages));
		assertEquals("1 / 1", range(a, R.id.rangePdfs));
		assertEquals("2 / 2", range(a, R.id.rangeGpxs));
		// The stored image holds exactly the served bytes.
		assertEquals("jpg 1", new String(Files.readAllBytes(new File(images, "1.jpg").toPath())));
		GpxDbAdapter gpxs = new GpxDbAdapter(app);
		gpxs.open();
		// Each downloaded track adds one row to the GPX table.
		assertEquals(2, gpxs.getItemsList().size());
		gpxs.close();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		// Each ticked kind is remembered as true.
		assertTrue(preferences.getBoolean(InfoActivity.SYNC_IMAGES, false));
		assertTrue(preferences.getBoolean(InfoActivity.SYNC_PDFS, false));
		assertTrue(preferences.getBoolean(InfoActivity.SYNC_GPXS, false));

		// Everything is stored: back closes without asking.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anIncompleteSyncUnticksAndBackDuringASyncAsks() throws Exception {
		service.write("images/1.jpg", "jpg 1");
		paths();

		InfoActivity a = Robolectric.setupActivity(InfoActivity.class);
		CheckBox images = (CheckBox) a.findViewById(R.id.checkBoxImages);
		images.performClick();
		ServiceRule.idle();
		// images/2.jpg is missing on the service.
		assertEquals("1 / 2", range(a, R.id.rangeImages));
		// A sync that can't get every file unticks its box and stores the preference as false.
		// Reading it with a default of true rules out a missing key.
		assertFalse(images.isChecked());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(InfoActivity.SYNC_IMAGES, true));

		// Ticking again starts a new sync. Pressing back while it runs shows a dialog instead of
		// finishing.
		images.performClick();
		a.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(a.isFinishing());
		// Confirming the dialog lets the activity finish.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServiceRule.idle();
		assertTrue(a.isFinishing());
	}
}
