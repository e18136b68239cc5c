/*
 * Checks PdfActivity, which takes its path from Globals.path. When the file is missing from
 * external storage, the activity downloads it from the path's MappaPdf address and shows a
 * downloading toast. It then starts an ACTION_VIEW intent for the file with type application/pdf
 * and finishes. When the download fails, it shows an error toast and finishes without starting a
 * viewer.
 */
package it.elipse.sentierivco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.R;
import it.elipse.sentierivco.ServiceRule;
import it.elipse.sentierivco.models.Path;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

	@Rule
	public ServiceRule service = new ServiceRule();

	/**
	 * The file the activity writes on download and looks for before downloading.
	 */
	private final File stored = new File(Environment.getExternalStorageDirectory(), "SentieriVCO/pdf/101.pdf");

	@Before
	public void reset() {
		Globals.activityTitle = "Mottarone";
		Globals.path = null;
	}

	private static Path path(String pdfUrl) throws Exception {
		// The Path is built straight from JSON, so no database or route is involved.
		return new Path(new JSONObject().put("Id", 101).put("Titolo", "Mottarone").put("MappaPdf", pdfUrl));
	}

	private static PdfActivity start() {
		PdfActivity activity = Robolectric.setupActivity(PdfActivity.class);
		ServiceRule.idle();
		return activity;
	}

	private static void assertViewerOpened(PdfActivity activity, File file) {
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(Uri.fromFile(file), view.getData());
		// The screen closes itself once it has handed the file to the viewer.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadsThePdfThenHandsItToAViewer() throws Exception {
		service.write("pdf/101.pdf", "%PDF-1.4 mappa");
		// The value start() returns serves as the prefix of the PDF address.
		Globals.path = path(service.start() + "pdf/101.pdf");

		PdfActivity activity = start();
		// The stored bytes must equal those the service served.
		assertEquals("%PDF-1.4 mappa", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
		assertEquals(activity.getString(R.string.pdf_downloading), ShadowToast.getTextOfLatestToast());
		assertViewerOpened(activity, stored);
	}

	@Test
	public void aStoredPdfOpensAtOnce() throws Exception {
		// Fresh storage has no pdf folder, so it is created before the file is written.
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), "%PDF-1.4".getBytes("UTF-8"));
		// No service runs: a download would fail and close the screen without a viewer.
		Globals.path = path(null);

		PdfActivity activity = start();
		// No toast means no download was started.
		assertNull(ShadowToast.getLatestToast());
		assertViewerOpened(activity, stored);
	}

	@Test
	public void aFailedDownloadToastsAndCloses() throws Exception {
		// Nothing was written to the service, so this request fails.
		Globals.path = path(service.start() + "pdf/101.pdf");

		PdfActivity activity = start();
		assertEquals(activity.getString(R.string.pdf_download_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
