/*
 * Shows how many trail images, PDFs and GPX tracks are available offline, and lets the user start
 * or stop syncing each kind. onCreate counts, for each stored Path with a usable URL, the expected
 * files and the ones already present, then binds the views. Images and PDFs are counted by
 * checking files on external storage, and GPX tracks by the number of rows in the GPX table.
 * refreshView turns those counters into bar fill and "present / total" text. Each sync handler
 * starts a VCORequest whose overridden callbacks bump the matching counter, redraw, and write the
 * outcome to the default SharedPreferences under the SYNC_ keys. onBackPressed asks for
 * confirmation before cancelling any request held in the request fields.
 */
package it.elipse.sentierivco.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.BaseActivity;
import it.elipse.sentierivco.database.GpxDbAdapter;
import it.elipse.sentierivco.database.PathDbAdapter;
import it.elipse.sentierivco.models.Gpx;
import it.elipse.sentierivco.models.Path;
import it.elipse.sentierivco.utilities.VCORequest;

import java.io.File;
import java.util.List;

public class InfoActivity extends BaseActivity 
{
	
	/**
	 * Keys in the default SharedPreferences recording whether each kind is kept in sync; the click
	 * handlers and their request callbacks write them, and onCreate reads them.
	 */
	public static final String SYNC_IMAGES = "SyncImages";
	public static final String SYNC_PDFS = "SyncPdfs";
	public static final String SYNC_GPXS = "SyncGpxs";
	
	/**
	 * The custom bar is filled from a 0..1 ratio by refreshView, while the platform ProgressBar
	 * below is the spinner made visible in place of the checkbox while a sync runs.
	 */
	private it.elipse.sentierivco.utilities.ProgressBar progressBarImages = null;
	private CheckBox checkBoxImages = null;
	private ProgressBar activityIndicatorImages = null;
	/**
	 * Shows "present / total" for images, as written by refreshView.
	 */
	private TextView rangeImages = null;
	
	private it.elipse.sentierivco.utilities.ProgressBar progressBarPdfs = null;
	private CheckBox checkBoxPdfs = null;
	private ProgressBar activityIndicatorPdfs = null;
	private TextView rangePdfs = null;
	
	private it.elipse.sentierivco.utilities.ProgressBar progressBarGpxs = null;
	private CheckBox checkBoxGpxs = null;
	private ProgressBar activityIndicatorGpxs = null;
	private TextView rangeGpxs = null;
	
	private TextView topText = null;
	
	/**
	 * Each kind has a present count and an expected total: totals are set once in onCreate, while
	 * present counts also grow by one on each progress callback of a running request.
	 */
	private int imagesCount;
	private int totImagesCount;
	/**
	 * Stays null until the images box is first ticked; onBackPressed checks it before cancelling.
	 */
	private VCORequest requestImages = null;
	
	private int pdfsCount;
	private int totPdfsCount;
	private VCORequest requestPdfs = null;
	
	private int gpxsCount;
	private int totGpxsCount;
	private VCORequest requestGpxs = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	// The layout id is assigned before super.onCreate so it is already in place when the base
    	// class runs.
    	this.layout = R.layout.activity_info;
        super.onCreate(savedInstanceState);
        
        PathDbAdapter pathDbAdapter = new PathDbAdapter(this);
        pathDbAdapter.open();
        List<Path> localPaths = pathDbAdapter.getItemsList();
        
        // All six counters start at zero and are filled by the loop over the stored paths.
        imagesCount = 0;
        totImagesCount = 0;
        pdfsCount = 0;
        totPdfsCount = 0;
        gpxsCount = 0;
        totGpxsCount = 0;
        
        File file = null;
        
        for(Path path: localPaths)
        {
        	//Immagini esistenti
        	if (path.getImageUrl() != null && !path.getImageUrl().equals("") && !path.getImageUrl().equals("null"))
        	{
    			// A path counts as expected only when its image URL is non-null, non-empty and not
    			// the literal text "null". The file is looked for at external storage
    			// /SentieriVCO/images/<id>.jpg, so a path with id 12 needs images/12.jpg to count
    			// as present.
    			totImagesCount++;
				file = new File(Environment.getExternalStorageDirectory() + "/SentieriVCO/images/" + path.getId() + ".jpg");
				if (file.exists())
					imagesCount++;
        	}
        	
        	//Pdf esistenti
        	if (path.getPdfUrl() != null && !path.getPdfUrl().equals("") && !path.getPdfUrl().equals("null"))
        	{
        		// Same three URL checks as for images, but the file lookup is under the pdf folder
        		// with a .pdf extension.
        		totPdfsCount++;
        		// PDFs use the pdf folder with the same id naming.
        		file = new File(Environment.getExternalStorageDirectory() + "/SentieriVCO/pdf/" + path.getId() + ".pdf");
				if (file.exists())
					pdfsCount++;
        	}
        	
        	// The GPX total comes from path URLs, but the present count is not a file check; it is
        	// the number of rows the GPX table returns below, so 5 paths with GPX URLs and 3
        	// stored rows give 3 / 5.
        	if (path.getGpxUrl() != null && !path.getGpxUrl().equals("") && !path.getGpxUrl().equals("null"))
				totGpxsCount++;
        }
        
        // The path adapter is closed before the GPX adapter is opened, so only one of them is open
        // at a time.
        pathDbAdapter.close();
        
        GpxDbAdapter gpxDbAdapter = new GpxDbAdapter(this);
        gpxDbAdapter.open();
        List<Gpx> localGpxs = gpxDbAdapter.getItemsList();
        
        // A null list leaves gpxsCount at 0.
        if (localGpxs != null)
        	gpxsCount = localGpxs.size();
        
        gpxDbAdapter.close();
        
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
        progressBarImages = (it.elipse.sentierivco.utilities.ProgressBar)this.findViewById(R.id.progressBarImages);
        checkBoxImages = (CheckBox)this.findViewById(R.id.checkBoxImages);
        // Each box is first set from its stored preference, with false when the key is absent.
        checkBoxImages.setChecked(preferences.getBoolean(SYNC_IMAGES, false));
        activityIndicatorImages = (ProgressBar)this.findViewById(R.id.activityIndicatorImages);
        rangeImages = (TextView)this.findViewById(R.id.rangeImages);
        
        progressBarPdfs = (it.elipse.sentierivco.utilities.ProgressBar)this.findViewById(R.id.progressBarPdfs);
        checkBoxPdfs = (CheckBox)this.findViewById(R.id.checkBoxPdfs);
        checkBoxPdfs.setChecked(preferences.getBoolean(SYNC_PDFS, false));
        activityIndicatorPdfs = (ProgressBar)this.findViewById(R.id.activityIndicatorPdfs);
        rangePdfs = (TextView)this.findViewById(R.id.rangePdfs);
        
        progressBarGpxs = (it.elipse.sentierivco.utilities.ProgressBar)this.findViewById(R.id.progressBarGpxs);
        checkBoxGpxs = (CheckBox)this.findViewById(R.id.checkBoxGpxs);
        checkBoxGpxs.setChecked(preferences.getBoolean(SYNC_GPXS, false));
        activityIndicatorGpxs = (ProgressBar)this.findViewById(R.id.activityIndicatorGpxs);
        rangeGpxs = (TextView)this.findViewById(R.id.rangeGpxs);
        
        // The comparisons below then set each box from the counts alone: complete means checked. A
        // kind with nothing expected compares 0 == 0 and starts checked.
        if (imagesCount == totImagesCount)
        	checkBoxImages.setChecked(true);
        else
        	checkBoxImages.setChecked(false);
        
        if (pdfsCount == totPdfsCount)
        	checkBoxPdfs.setChecked(true);
        else
        	checkBoxPdfs.setChecked(false);
        
        if (gpxsCount == totGpxsCount)
        	checkBoxGpxs.setChecked(true);
        else
        	checkBoxGpxs.setChecked(false);
        
        this.refreshView();
    }
    
    private void refreshView()
    {
    	// Each ratio is computed only when its total is non-zero, to avoid dividing by zero;
    	// otherwise that bar is not updated. Example: 3 of 4 images gives 0.75.
    	if (totImagesCount!=0)
    		progressBarImages.setNormalizedMaxValue((float)imagesCount/(float)totImagesCount);
    	if (totPdfsCount!=0)
    		progressBarPdfs.setNormalizedMaxValue((float)pdfsCount/(float)totPdfsCount);
    	if (totGpxsCount!=0)
        	progressBarGpxs.setNormalizedMaxValue((float)gpxsCount/(float)totGpxsCount);
    	
    	// The text is written even for an empty kind, which then shows "0 / 0".
    	rangeImages.setText(imagesCount + " / " + totImagesCount);
    	rangePdfs.setText(pdfsCount + " / " + totPdfsCount);
    	rangeGpxs.setText(gpxsCount + " / " + totGpxsCount);
    }
    
    public void imagesSyncOnClick(View view)
    {
    	// The click has already toggled the box when this runs, so unchecked means the user turned
    	// sync off. In that case only the preference is cleared; a request already running is not
    	// cancelled here.
    	if (!checkBoxImages.isChecked())
    	{
    		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    		SharedPreferences.Editor editor = preferences.edit();
    		editor.putBoolean(SYNC_IMAGES, false);
    		editor.commit();
    	}
    	else
    	{
    		// The box is replaced by the spinner so it cannot be clicked again until a callback
    		// below makes it visible.
    		this.checkBoxImages.setVisibility(View.INVISIBLE);
    		this.activityIndicatorImages.setVisibility(View.VISIBLE);
    		
    		this.requestImages = new VCORequest(VCORequest.Type.SyncImage, getApplicationContext())
    		{
    			@Override
    			protected void error(Exception e)
    			{
    				// On error the box comes back, false is stored and the box is unchecked, so
    				// ticking it again starts a new request.
    				checkBoxImages.setVisibility(View.VISIBLE);
    	    		activityIndicatorImages.setVisibility(View.INVISIBLE);
    	    		
    	    		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(InfoActivity.this.getApplicationContext());
    			    SharedPreferences.Editor editor = preferences.edit();
    		    	editor.putBoolean(SYNC_IMAGES, false);
    		    	editor.commit();
    		    	checkBoxImages.setChecked(false);
    			}
    			
				@Override
				protected void onProgressUpdate(Void... progress) 
				{
					// Each progress step counts one more image as present and redraws both the bar
					// and the text.
					imagesCount++;
					refreshView();
				}
				
				@Override
				protected void syncImage()
				{
					checkBoxImages.setVisibility(View.VISIBLE);
    	    		activityIndicatorImages.setVisibility(View.INVISIBLE);
    	    		
    	    		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(InfoActivity.this.getApplicationContext());
				    SharedPreferences.Editor editor = preferences.edit();
				    // True is stored only when every expected image is now present: 7 of 7 stores
				    // true and checks the box, while 6 of 7 stores false and unchecks it.
				    if (imagesCount == totImagesCount)
				    {
				    	editor.putBoolean(SYNC_IMAGES, true);
				    	checkBoxImages.setChecked(true);
				    }
    		    	else
    		    	{
    		    		editor.putBoolean(SYNC_IMAGES, false);
    		    		checkBoxImages.setChecked(false);
    		    	}
    		    	editor.commit();
				}
    		};
    		// The reference stays in requestImages so onBackPressed can cancel it.
    		this.requestImages.execute();
    	}
    }
    
    public void pdfsSyncOnClick(View view)
    {
    	// Mirrors the images handler, but uses the PDF views, the PDF counters and SYNC_PDFS.
    	if (!checkBoxPdfs.isChecked())
    	{
    		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    		SharedPreferences.Editor editor = preferences.edit();
    		editor.putBoolean(SYNC_PDFS, false);
    		editor.commit();
    	}
    	else
    	{
    		this.checkBoxPdfs.setVisibility(View.INVISIBLE);
    		this.activityIndicatorPdfs.setVisibility(View.VISIBLE);
    		
    		this.requestPdfs = new VCORequest(VCORequest.Type.SyncPdf, getApplicationContext())
    		{
    			@Override
    			protected void error(Exception e) 
    			{
    				checkBoxPdfs.setVisibility(View.VISIBLE);
    				activityIndicatorPdfs.setVisibility(View.INVISIBLE);
    				
    				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(InfoActivity.this.getApplicationContext());
				    SharedPreferences.Editor editor = preferences.edit();
		    		editor.putBoolean(SYNC_PDFS, false);
		    		editor.commit();
		    		checkBoxPdfs.setChecked(false);
				}
				
				@Override
				protected void onProgressUpdate(Void... progress) 
				{
					// Adds one present PDF per progress step and redraws.
					pdfsCount++;
					refreshView();
				}
				
				@Override
				protected void syncPdf() 
				{
					checkBoxPdfs.setVisibility(View.VISIBLE);
    	    		activityIndicatorPdfs.setVisibility(View.INVISIBLE);
    	    		
    	    		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(InfoActivity.this.getApplicationContext());
				    SharedPreferences.Editor editor = preferences.edit();
				    // The box ends checked and true is stored only when pdfsCount has reached
				    // totPdfsCount.
				    if (pdfsCount == totPdfsCount)
				    {
				    	editor.putBoolean(SYNC_PDFS, true);
				    	checkBoxPdfs.setChecked(true);
				    }
    		    	else
    		    	{
    		    		editor.putBoolean(SYNC_PDFS, false);
    		    		checkBoxPdfs.setChecked(false);
    		    	}
    		    	editor.commit();
				}
    		};
    		this.requestPdfs.execute();
    	}
    }
    
    public void gpxsSyncOnClick(View view)
    {
    	// Mirrors the images handler, but uses the GPX views, the GPX counters and SYNC_GPXS.
    	if (!checkBoxGpxs.isChecked())
    	{
    		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    		SharedPreferences.Editor editor = preferences.edit();
    		editor.putBoolean(SYNC_GPXS, false);
    		editor.commit();
    	}
    	else
    	{
    		this.checkBoxGpxs.setVisibility(View.INVISIBLE);
    		this.activityIndicatorGpxs.setVisibility(View.VISIBLE);
    		
    		this.requestGpxs = new VCORequest(VCORequest.Type.SyncGpx, getApplicationContext())
    		{
    			@Override
    			protected void error(Exception e) 
    			{
    				checkBoxGpxs.setVisibility(View.VISIBLE);
    				activityIndicatorGpxs.setVisibility(View.INVISIBLE);
    				
    				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(InfoActivity.this.getApplicationContext());
				    SharedPreferences.Editor editor = preferences.edit();
		    		editor.putBoolean(SYNC_GPXS, false);
		    		editor.commit();
		    		checkBoxGpxs.setChecked(false);
				}
				
				@Override
				protected void onProgressUpdate(Void... progress) 
				{
					// gpxsCount started from the GPX table row count, and each progress step adds
					// one to it.
					gpxsCount++;
					refreshView();
				}
				
				@Override
				protected void syncGpx() 
				{
					checkBoxGpxs.setVisibility(View.VISIBLE);
    	    		activityIndicatorGpxs.setVisibility(View.INVISIBLE);
    	    		
    	    		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(InfoActivity.this.getApplicationContext());
				    SharedPreferences.Editor editor = preferences.edit();
				    // Completion is judged against the number of paths with a GPX URL counted in
				    // onCreate.
				    if (gpxsCount == totGpxsCount)
				    {
				    	editor.putBoolean(SYNC_GPXS, true);
				    	checkBoxGpxs.setChecked(true);
				    }
    		    	else
    		    	{
    		    		editor.putBoolean(SYNC_GPXS, false);
    		    		checkBoxGpxs.setChecked(false);
    		    	}
    		    	editor.commit();
				}
    		};
    		this.requestGpxs.execute();
    	}
    }
    
    public void onBackPressed()
    {
    	// The dialog appears only when some kind is ticked yet incomplete, which includes a sync
    	// still in progress; otherwise the activity closes at once.
    	if(	(imagesCount != totImagesCount && checkBoxImages.isChecked()) || 
    		(pdfsCount != totPdfsCount && checkBoxPdfs.isChecked()) ||
    		(gpxsCount != totGpxsCount && checkBoxGpxs.isChecked()))
    	{
    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    		alertDialogBuilder.setTitle("Chiusura della finestra");
			alertDialogBuilder
					.setMessage("Chiudendo la finestra interromperai eventuali download in corso, procedere con la chiusura?")
					.setCancelable(false)
					.setPositiveButton("Si",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,int id) 
						{
							// Each request field is null until its sync is first started, which is
							// why every field is checked before cancel(true).
							if(requestImages != null)
								requestImages.cancel(true);
							if(requestPdfs != null)
								requestPdfs.cancel(true);
							if(requestGpxs != null)
								requestGpxs.cancel(true);
							
							finish();
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,int id) 
						{
							// Dismisses the dialog and leaves the activity open.
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
    	}
    	else
    		this.finish();
    }
}
