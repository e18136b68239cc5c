/*
 * Opens a path's PDF in an outside viewer app and downloads the file first when it is missing. The
 * path and title come from Globals, set by the calling screen, and the file sits under a fixed
 * external-storage folder named by path id. When the file is absent, a VCORequest downloads it and
 * its callback opens it. A download error shows a message and closes the activity. openPdf passes
 * the file to an app that handles its MIME type and then finishes the activity in every case.
 */
package it.elipse.sentierivco.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.BaseActivity;
import it.elipse.sentierivco.models.Path;
import it.elipse.sentierivco.utilities.VCORequest;

import java.io.File;

public class PdfActivity extends BaseActivity {

	private Path path;
	
	/**
	 * Kept so that a back press can cancel a download still running.
	 */
	private VCORequest request;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		activityTitle = Globals.activityTitle;
		layout = R.layout.activity_pdf;
		
		super.onCreate(savedInstanceState);
		
		path = Globals.path;
		
		File pdf = new File(Environment.getExternalStorageDirectory() + "/SentieriVCO/pdf/" + path.getId() + ".pdf");
		if (pdf.exists()) {
			openFile(pdf);
		}
		else {
			
			Toast.makeText(getActivity(), getString(R.string.pdf_downloading), Toast.LENGTH_SHORT).show();
			
			request = new VCORequest(VCORequest.Type.DownloadPdf, path, getApplicationContext()) {

				@Override
				protected void error(Exception e) {
					
					Toast.makeText(getActivity(), getString(R.string.pdf_download_error), Toast.LENGTH_LONG).show();
					finish();
					
				}
				
				@Override
				protected void downloadPdf(File pdf) {
					openFile(pdf);
				}
				
			};
			
			request.execute();
			
		}
		
	}
	
	private void openFile(File pdf) {
		
		openPdf();
		
	}
	
	/**
	 * Cancels any running download before leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		
		if (request != null) {
			request.cancel(true);
		}
		
		super.onBackPressed();
		
	}
	
	/**
	 * Click handler from the layout; it opens the file from the same fixed location.
	 */
	public void openClick(View v) {
		openPdf();
	}
	
	public void openPdf() {
		
		// Create the URI from the downloaded file
		File file = new File(Environment.getExternalStorageDirectory() + "/SentieriVCO/pdf/" + path.getId() + ".pdf");
		Uri path = Uri.fromFile(file);

        // Resolve the mime type from the file extension, so Android knows what application to use to open the file
        String url = path.toString();
        
        // The extension is taken from the file URI string, so a name ending in .pdf gives "pdf",
        // and the MIME type map turns that into the type used to choose a viewer.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        try {

        	Intent intent = new Intent(Intent.ACTION_VIEW);
    	    intent.setDataAndType(path, mimeType);
    	    startActivity(intent);
        	
        }
        catch (ActivityNotFoundException e) {
        	Toast.makeText(this, "No Application Available to fiew this file type", Toast.LENGTH_SHORT).show();
        }
        
        // Reached whether a viewer was found or not.
        finish();
		
	}
	
}
