/*
 * Shows the paths of the route whose id is in Globals.routeId in two pagers that hold the same
 * pages, a summary pager and a description pager, with only one visible at a time. Both adapters
 * build their pages from the same listPages array. Each page image is read from external storage
 * by path id. When the file is missing, a VCORequest kept in listRequests downloads it, with at
 * most one download per position. listViews and listOverviewViews hold, per position, the page of
 * each pager waiting for that image, so a finished download draws into both. The toggle button on
 * each page swaps the visible pager, keeps the position and points the inherited viewPager at the
 * shown pager.
 */
package it.elipse.sentierivco.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.ScrollActivity;
import it.elipse.sentierivco.database.PathDbAdapter;
import it.elipse.sentierivco.models.Path;
import it.elipse.sentierivco.utilities.VCOOnClickListener;
import it.elipse.sentierivco.utilities.VCORequest;

import java.io.File;
import java.util.List;

public class PathsScrollActivity extends ScrollActivity {

	private static int currentTab = 0;
	
	protected ViewPager viewPagerDescription;
	protected ViewPager viewPagerOverview;

	/**
	 * Holds at most one pending image download per position. A slot is filled when a download
	 * starts and cleared by that download's own callback, so a non-null slot keeps a second
	 * download for the same path from starting.
	 */
	protected VCORequest listRequests[];
	
	/**
	 * Indexed like listPages. It holds the description page view that a finished download for that
	 * position writes its image into.
	 */
	protected View listViews[];
	
	/** The same for the overview pages: a download draws into the pages of both pagers. */
	protected View listOverviewViews[];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The database adapter is opened only for this one query and closed right after it, so the
		// list is used without an open connection.
		PathDbAdapter pathDbAdapter = new PathDbAdapter(this);
		pathDbAdapter.open();
		List<Path> list = pathDbAdapter.getItemsListByRouteId(Globals.routeId);
		pathDbAdapter.close();
		
		if (list != null) {
			
			// All four arrays take the size of the same list, so one position indexes a path, its
			// request and the waiting page in each pager.
			listPages = new Path[list.size()];
			
			listRequests = new VCORequest[list.size()];
			listViews = new View[list.size()];
			listOverviewViews = new View[list.size()];
			
			list.toArray(listPages);
			
		}
		
		layout = R.layout.activity_paths;
		
		super.onCreate(savedInstanceState);
		
		PathsOverviewPagerAdapter pagerAdapterOverview = new PathsOverviewPagerAdapter();
		PathsDescriptionPagerAdapter pagerAdapterDescription = new PathsDescriptionPagerAdapter();
		
		// The pagers are looked up only after super.onCreate has run with the layout assigned
		// above.
		viewPagerOverview = (ViewPager) findViewById(R.id.content_overview);
		viewPagerOverview.setAdapter(pagerAdapterOverview);
		viewPagerOverview.setCurrentItem(0);
		
		viewPagerDescription = (ViewPager) findViewById(R.id.content_description);
		viewPagerDescription.setAdapter(pagerAdapterDescription);
		viewPagerDescription.setCurrentItem(0);

		// viewPager comes from the base class and tracks whichever pager is visible. It starts on
		// the overview pager, which matches the visibility set below.
		viewPager = viewPagerOverview;
		
		viewPagerOverview.setVisibility(View.VISIBLE);
		viewPagerDescription.setVisibility(View.GONE);
		
	}

	@Override
	public void listClick(View v) {
		
		// The path list and the screen to return to are handed to the table screen through
		// Globals, not the Intent. The table is started for a result with request code 1.
		Globals.parentActivity = this;
		
		Globals.listImage = R.drawable.ball_territory;
		Globals.listPages = listPages;
		
		Intent intent = new Intent(this, PathsTableActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 1);
		
	}
	
	/**
	 * Builds the description pages: title, HTML description, image and map button. It uses the
	 * same image-download scheme as the overview adapter.
	 */
	private class PathsDescriptionPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return listPages.length;
		}
		
		@Override
		public Object instantiateItem(View collection, int position) {
			
			LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			
			final Path path = (Path) listPages[position];
			final View view = inflater.inflate(R.layout.page_paths_description, null);
			
			TextView overviewButton = (TextView) view.findViewById(R.id.overviewButton);
			// Shows the overview pager at the position the description pager was on, jumping there
			// without a scroll animation (false), and records tab 0.
			overviewButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					viewPagerOverview.setVisibility(View.VISIBLE);
					viewPagerDescription.setVisibility(View.GONE);
					viewPagerOverview.setCurrentItem(viewPagerDescription.getCurrentItem(), false);
					
					viewPager = viewPagerOverview;
					currentTab = 0;
					
				}
			});
			
			// The image is named after the path id plus .jpg under a fixed external-storage
			// folder. When the file is present it is decoded here and no download starts.
			File path_image = new File(Environment.getExternalStorageDirectory() + "/SentieriVCO/images/" + path.getId() + ".jpg");
			if (path_image.exists()) {
				
				Bitmap bitmap = BitmapFactory.decodeFile(path_image.getAbsolutePath());
				ImageView image = (ImageView) view.findViewById(R.id.image);
				image.setImageBitmap(bitmap);
				
			}
			else {
		
				VCORequest request = listRequests[position];
				// The page is registered even while a download for its position is pending, so a
				// page created again gets the image too.
				// Guarded by listViews because the download callback reads the same array.
				synchronized (listViews) {
					
					// Any slot already holding this same view object is cleared before the view is
					// stored at position, so one view sits in at most one slot.
					for (int i = 0, length = listViews.length; i < length; i++) {
						
						if (listViews[i] != null && listViews[i].equals(view)) {
							listViews[i] = null;
						}
						
					}
					
					listViews[position] = view;
					
				}
				
				// A new download starts only when none is pending for this position. Otherwise the
				// pending one draws into the view just registered.
				if (request == null) {
					
					request = new VCORequest(VCORequest.Type.DownloadImage, path, getActivity().getApplicationContext()) {
						
						@Override
						protected void downloadImage(File file) {
							
							// The callback finds its own slot by identity and clears it, which
							// allows a new download for that position. It then draws into the views
							// of both pagers stored at the same index.
							for (int i = 0, length = listRequests.length; i < length; i++) {
							
								if (listRequests[i] != null && listRequests[i].equals(this)) {
									
									listRequests[i] = null;
									
									synchronized (listViews) {
									
										Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
										// The file is decoded once and set into both pagers' pages
										// at that index. A null entry means that pager has no page
										// waiting, and it is skipped.
										for (View page : new View[] { listViews[i], listOverviewViews[i] }) {
											if (page != null) {
												ImageView image = (ImageView) page.findViewById(R.id.image);
												image.setImageBitmap(bitmap);
											}
										}
									
									}
									
								}
								
							}
							
						}
						
					};
					
					// The request is stored before execute so that its callback can find itself in
					// listRequests by identity.
					listRequests[position] = request;
					request.execute();
					
				}
				
			}
			
			ImageView mapButton = (ImageView) view.findViewById(R.id.mapButton);
			// The handler reads the path from listPages by position only at click time.
			// MapActivity gets the list and the chosen path through Globals.
			mapButton.setOnClickListener(new VCOOnClickListener(position) {
				
				@Override
				public void onClick(View v) {
					
					Globals.listImage = R.drawable.ball_territory;
					Globals.listPages = listPages;
					Globals.path = (Path) listPages[position];
					
					Intent intent = new Intent(getActivity(), MapActivity.class);
					startActivity(intent);
					
				}
			});
			
			final TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(path.getTitle());
			// Posted so that it runs after layout, when getLineCount is known. A title that wraps
			// to two or more lines is shrunk to 18 sp.
			title.post(new Runnable() {
				
				@Override
				public void run() {
					
					if (title.getLineCount() > 1) {
						title.setTextSize(18);
					}
					
				}
			});
			
			WebView description = (WebView) view.findViewById(R.id.description);
			// A null description shows the not-available string in the web view instead.
			if (path.getDesc() == null) {
				description.loadData(PathsScrollActivity.this.getString(R.string.not_available), "text/html; charset=UTF-8", null);
			}
			else {
				description.loadData(path.getDesc(), "text/html; charset=UTF-8", null);
			}
			
			((ViewPager) collection).addView(view, 0);
			
			return view;
			
		}
		
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own view object, so reference equality identifies it.
			return view == object;
		}
		
	}

	/**
	 * Builds the summary pages: title, duration, difficulty, altitudes, activity icons, PDF and
	 * map buttons, and the shared image download.
	 */
	private class PathsOverviewPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return listPages.length;
		}
		
		@Override
		public Object instantiateItem(View collection, int position) {
			
			LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			
			final Path path = (Path) listPages[position];
			final View view = inflater.inflate(R.layout.page_paths_overview, null);
			
			TextView descriptionButton = (TextView) view.findViewById(R.id.descriptionButton);
			// Mirror of the description toggle: it shows the description pager at the overview
			// pager's position and records tab 1.
			descriptionButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					viewPagerOverview.setVisibility(View.GONE);
					viewPagerDescription.setVisibility(View.VISIBLE);
					viewPagerDescription.setCurrentItem(viewPagerOverview.getCurrentItem(), false);
					
					viewPager = viewPagerDescription;
					currentTab = 1;
					
				}
			});
			
			File path_image = new File(Environment.getExternalStorageDirectory() + "/SentieriVCO/images/" + path.getId() + ".jpg");
			if (path_image.exists()) {
				
				Bitmap bitmap = BitmapFactory.decodeFile(path_image.getAbsolutePath());
				ImageView image = (ImageView) view.findViewById(R.id.image);
				image.setImageBitmap(bitmap);
				
			}
			else {
		
				VCORequest request = listRequests[position];
				// Same registration as in the description adapter, but into listOverviewViews. It
				// still locks on listViews, so both arrays and the download callbacks share one
				// lock.
				synchronized (listViews) {
					
					for (int i = 0, length = listOverviewViews.length; i < length; i++) {
						
						if (listOverviewViews[i] != null && listOverviewViews[i].equals(view)) {
							listOverviewViews[i] = null;
						}
						
					}
					
					listOverviewViews[position] = view;
					
				}
				
				// The listRequests slot is shared by both adapters, so a download started from
				// either pager serves both.
				if (request == null) {
					
					request = new VCORequest(VCORequest.Type.DownloadImage, path, getActivity().getApplicationContext()) {
						
						@Override
						protected void downloadImage(File file) {
							
							// Same callback as in the description adapter: whichever adapter
							// started the download, the waiting pages of both pagers receive the
							// image.
							for (int i = 0, length = listRequests.length; i < length; i++) {
							
								if (listRequests[i] != null && listRequests[i].equals(this)) {
									
									listRequests[i] = null;
									
									synchronized (listViews) {
									
										Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
										for (View page : new View[] { listViews[i], listOverviewViews[i] }) {
											if (page != null) {
												ImageView image = (ImageView) page.findViewById(R.id.image);
												image.setImageBitmap(bitmap);
											}
										}
									
									}
									
								}
								
							}
							
						}
						
					};
					
					listRequests[position] = request;
					request.execute();
					
				}
				
			}
			
			ImageView pdfButton = (ImageView) view.findViewById(R.id.pdfButton);
			// The PDF button is hidden for a null, empty or literal "null" URL. Only otherwise
			// does it get a click listener.
			if (path.getPdfUrl() == null || path.getPdfUrl().equals("") || path.getPdfUrl().equals("null")) {
				pdfButton.setVisibility(View.GONE);
			}
			else {
				pdfButton.setVisibility(View.VISIBLE);
				pdfButton.setOnClickListener(new VCOOnClickListener(position) {
					
					@Override
					public void onClick(View v) {
						
						// PdfActivity reads its title and path from Globals, so both are set
						// before it is started.
						Globals.activityTitle = listPages[position].getTitle();
						Globals.path = (Path) listPages[position];
						
						Intent intent = new Intent(getActivity(), PdfActivity.class);
						startActivity(intent);
						
					}
				});
			}
			
			ImageView mapButton = (ImageView) view.findViewById(R.id.mapButton);
			mapButton.setOnClickListener(new VCOOnClickListener(position) {
				
				@Override
				public void onClick(View v) {
					
					Globals.listImage = R.drawable.ball_territory;
					Globals.listPages = listPages;
					Globals.path = (Path) listPages[position];
					
					Intent intent = new Intent(getActivity(), MapActivity.class);
					startActivity(intent);
					
				}
			});
			
			final TextView title = (TextView) view.findViewById(R.id.title);
			TextView duration = (TextView) view.findViewById(R.id.duration);
			TextView altitudeMin = (TextView) view.findViewById(R.id.altitudeMin);
			TextView altitudeMax = (TextView) view.findViewById(R.id.altitudeMax);
			TextView difficulty = (TextView) view.findViewById(R.id.difficulty);
			TextView heightDifferenceMax = (TextView) view.findViewById(R.id.heightDifferenceMax);
			TextView heightDifferenceMin = (TextView) view.findViewById(R.id.heightDifferenceMin);
			ImageView pedestrianImage = (ImageView) view.findViewById(R.id.pedestrianImage);
			ImageView cyclingImage = (ImageView) view.findViewById(R.id.cyclingImage);
			ImageView equestrianImage = (ImageView) view.findViewById(R.id.equestrianImage);
			
			// The three checks are independent. Every matching icon is shown, and the last true
			// flag sets the map button image, so pedestrian wins over cycling and cycling over
			// equestrian.
			if (path.isEquestrian()) {
				mapButton.setImageResource(R.drawable.ball_horse60x60);
				equestrianImage.setVisibility(View.VISIBLE);
			}
			if (path.isCycling()) {
				mapButton.setImageResource(R.drawable.ball_bike60x60);
				cyclingImage.setVisibility(View.VISIBLE);
			}
			if (path.isPedestrian()) {
				mapButton.setImageResource(R.drawable.ball_walk60x60);
				pedestrianImage.setVisibility(View.VISIBLE);
			}
			
			title.setText(path.getTitle());
			title.post(new Runnable() {
				
				@Override
				public void run() {
					
					if (title.getLineCount() > 1) {
						title.setTextSize(18);
					}
					
				}
			});
			
			// Whole hours come from duration / 3600. Over 12 hours shows "h. 12+" (46800 gives 13,
			// so "h. 12+"). Otherwise the minutes are picked from the count of 900-unit quarters
			// left in the remainder, 0 to 3 (7200 gives "h. 2:00", 5400 "h. 1:30"). Zero or
			// negative shows "not available".
			if (path.getDuration() > 0) {
				if (path.getDuration() / 3600 > 12) {
					duration.setText("h. 12+");
				}
				else {
					// The quarter count is tested from highest to lowest: a remainder of 2700 to
					// 3599 gives 3 and ":45", and 899 or less gives ":00". Exactly 12 whole hours
					// stays on this path, so 45000 gives 12 and a remainder of 1800, shown as "h.
					// 12:30".
					if ((path.getDuration() % 3600) / 900 >= 3) {
						duration.setText("h. " + (path.getDuration() / 3600) + ":45");
					}
					else if ((path.getDuration() % 3600) / 900 >= 2) {
						duration.setText("h. " + (path.getDuration() / 3600) + ":30");
					}
					else if ((path.getDuration() % 3600) / 900 >= 1) {
						duration.setText("h. " + (path.getDuration() / 3600) + ":15");
					}
					else {
						duration.setText("h. " + (path.getDuration() / 3600) + ":00");
					}
				}
			}
			else {
				duration.setText(PathsScrollActivity.this.getString(R.string.not_available));
			}
			
			if (path.getDifficulty() != null) {
				difficulty.setText(path.getDifficulty());
			}
			else {
				difficulty.setText(PathsScrollActivity.this.getString(R.string.not_available));
			}
			
			// A value of -1 or below leaves the altitude field untouched.
			if (path.getStartAltitude() > -1) {
				altitudeMin.setText("p. " + path.getStartAltitude() + " m.");
			}
			if (path.getEndAltitude() > -1) {
				altitudeMax.setText("a. " + path.getEndAltitude() + " m.");
			}
			
			heightDifferenceMin.setText("+m. " + path.getMinAltitudeDifference());
			heightDifferenceMax.setText("-m. " + path.getMaxAltitudeDifference());
			
			((ViewPager) collection).addView(view, 0);
			
			return view;
			
		}
		
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
	
}
