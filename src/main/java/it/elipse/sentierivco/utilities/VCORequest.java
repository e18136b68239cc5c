/*
 * Runs one web-service or file job per instance, chosen by its Type, on a background thread and
 * then hands the outcome to an overridable callback. doInBackground does one of three things: it
 * parses JSON from the service into the route, path, gpx and geopoint tables; it writes images and
 * PDFs under external storage; or, for the sync types, it loops over the stored paths. Its result
 * is a data object, null, or the caught exception. onPostExecute sends an exception to error() and
 * otherwise casts the result for the callback matching the type, so callers override the hook for
 * the Type they pass. Update and sync jobs start nested requests with startSynchronous, which
 * keeps them on the same worker thread.
 */
package it.elipse.sentierivco.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.database.GeoPointDbAdapter;
import it.elipse.sentierivco.database.GpxDbAdapter;
import it.elipse.sentierivco.database.PathDbAdapter;
import it.elipse.sentierivco.database.RouteDbAdapter;
import it.elipse.sentierivco.models.GeoPoint;
import it.elipse.sentierivco.models.Gpx;
import it.elipse.sentierivco.models.Path;
import it.elipse.sentierivco.models.Route;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Params and progress are Void; the Object result is whatever doInBackground produced, so
 * onPostExecute must inspect it before casting.
 */
public class VCORequest extends AsyncTask<Void, Void, Object> {
	
	 /**
	  * Each value picks one branch in doInBackground and one callback in onPostExecute; the three
	  * Download types need the constructor that takes a Path.
	  */
	 public enum Type {
		 Update,
		 CheckUpdate,
		 DownloadImage,
		 DownloadPdf,
		 DownloadGpx,
		 SyncImage,
		 SyncPdf,
		 SyncGpx
	 };
	 	 
	 /**
	  * Matches a server date with milliseconds and no zone. It parses CheckUpdate responses and
	  * formats the date stored under WS_LAST_UPDATE, so both sides of the comparison in
	  * onPostExecute use the same pattern.
	  */
	 public static final DateFormat WS_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ITALIAN);
	 
	 /**
	  * Shared-preferences key for the last server update date, kept as text; it is written only by
	  * the nested request in the Update branch and read in onPostExecute for CheckUpdate.
	  */
	 public static final String WS_LAST_UPDATE = "WSLastUpdate";
	 
	 /**
	  * JSON field names of the service payload; within this class only the route's path array and
	  * the gpx coordinate array are read directly.
	  */
	 public static final String WS_ROUTE_ID_KEY = "Id";
	 public static final String WS_ROUTE_TITLE_KEY = "Titolo";
	 public static final String WS_ROUTE_PATHS_KEY = "Sentieri";
	 
	 public static final String WS_PATH_ID_KEY = "Id";
	 public static final String WS_PATH_TITLE_KEY = "Titolo";
	 public static final String WS_PATH_DESC_KEY = "Descrizione";
	 public static final String WS_PATH_MAXALTITUDEDIFFERENCE_KEY = "DislivelloMax";
	 public static final String WS_PATH_MINALTITUDEDIFFERENCE_KEY = "DislivelloMin";
	 public static final String WS_PATH_STARTALTITUDE_KEY = "QuotaPartenza";
	 public static final String WS_PATH_ENDALTITUDE_KEY = "QuotaArrivo";
	 public static final String WS_PATH_DISTANCE_KEY = "Distanza";
	 public static final String WS_PATH_DURATION_KEY = "DurataSec";
	 public static final String WS_PATH_PEDESTRIAN_KEY = "Pedonale";
	 public static final String WS_PATH_CYCLING_KEY = "Ciclabile";
	 public static final String WS_PATH_EQUESTRIAN_KEY = "Ippico";
	 public static final String WS_PATH_TRAILMARKER_KEY = "Segnavia"; 
	 public static final String WS_PATH_DIFFICULTY_KEY = "Difficoltà";
	 public static final String WS_PATH_LASTUPDATE_KEY = "DataModifica";
	 public static final String WS_PATH_IMAGEURL_KEY = "Immagine";
	 public static final String WS_PATH_PDFURL_KEY = "MappaPdf";
	 public static final String WS_PATH_GPXURL_KEY = "FileGpx";
	 public static final String WS_PATH_SORTING_KEY = "Sorting";
	 
	 public static final String WS_GPX_COORDINATES_KEY = "coordinates";
	 public static final String WS_GPX_BOUNDS_KEY = "bounds";
	 public static final String WS_GPX_MAXLAT_KEY = "maxlat";
	 public static final String WS_GPX_MAXLON_KEY = "maxlon";
	 public static final String WS_GPX_MINLAT_KEY = "minlat";
	 public static final String WS_GPX_MINLON_KEY = "minlon";
	 
	 public static final String WS_GEOPOINT_LAT_KEY = "lat";
	 public static final String WS_GEOPOINT_LON_KEY = "lon";
	 
	 /**
	  * Opens the database adapters and the default shared preferences; it is held for the whole
	  * life of the task.
	  */
	 private Context context;
	 private Type type;
	 /**
	  * Set only through the private constructor, by the sync branches, so a nested download can
	  * report progress on the request that started it.
	  */
	 protected VCORequest parentRequest;
	 
	 /**
	  * Needed by the three Download types. When it is null they call error(null) and leave the
	  * result null, so onPostExecute then calls the download callback with null.
	  */
	 private Path path;

	 public VCORequest(Type type, Context context) {
		this.context = context;
		this.type = type;
	 }

	 public VCORequest(Type type, Path path, Context context) {
		this(type, context);
		this.path = path;
	 }
	 
	 private VCORequest(Type type, Path path, Context context, VCORequest parentRequest) {
		 this(type, path, context);
		 this.parentRequest = parentRequest;
	 }

	 /**
	  * Runs doInBackground and then onPostExecute directly on the calling thread, skipping the
	  * AsyncTask executor and onPreExecute. Inside doInBackground this makes a nested request
	  * finish, callbacks included, before the loop moves on, and those callbacks run on the worker
	  * thread rather than the UI thread.
	  */
	 protected void startSynchronous() {
		 this.onPostExecute(doInBackground());
	 }
	 
	 @Override
	 protected void onPreExecute() {
	 }
	
	 @Override
	 protected Object doInBackground(Void... args) {
		 // Stays null for the sync branches and for a date that fails to parse; otherwise it holds
		 // the data object or the caught exception.
		 Object result = null;
		 
		 try {
			// Both branches fetch a body over HTTP GET from Globals.WS_URL plus a service path;
			// they differ only in the path and in how the body is read.
			if (type == Type.CheckUpdate || type == Type.Update) {
				DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				HttpGet httpGet = null;
				if (type == Type.CheckUpdate) {
					httpGet = new HttpGet(Globals.WS_URL + Globals.WS_CHECK_UPDATE_SERVICE);
				}
				else if (type == Type.Update) {
					httpGet = new HttpGet(Globals.WS_URL + Globals.WS_UPDATE_SERVICE);
				}
				httpGet.setHeader("Content-type", "application/json");
			
			    InputStream inputStream = (httpclient.execute(httpGet)).getEntity().getContent();       
			
			    // Each line is re-joined with a newline. The trailing newline this leaves does not
			    // disturb the JSON parser or DateFormat.parse, which stops at the end of the date.
			    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
			    StringBuilder stringBuilder = new StringBuilder();
			
			    String line = null;
			    while ((line = bufferedReader.readLine()) != null) {
			         stringBuilder.append(line + "\n");
			    }
			    bufferedReader.close();
			    // Shutting down the connection manager releases this one-off client; every request
			    // builds its own.
			    httpclient.getConnectionManager().shutdown();
			
			    String returnedJSON = stringBuilder.toString();       
			
			    Log.d("Request", returnedJSON);
			    
			    if (type == Type.CheckUpdate) {
			    	// Every double quote is stripped so that a body wrapping the date in quotes
			    	// parses as bare text.
			    	returnedJSON = returnedJSON.replaceAll("\"", "");
			    	
			    	Log.d("Request", "Date " + returnedJSON);
			    	try {
						// On a ParseException the result stays null, which onPostExecute treats as
						// a missing server date.
						result = WS_DATE_FORMAT.parse(returnedJSON);
					} catch (ParseException e) {
						Log.d("Request", "Date ERROR");
						e.printStackTrace();
					}
			    }
			    else if (type == Type.Update) {
			        // The top level is an array of route objects, each carrying its paths under
			        // WS_ROUTE_PATHS_KEY.
			        JSONArray jsonRoutes = new JSONArray(returnedJSON);
			        			        
			        JSONObject routeJsonObject;
			        
			        RouteDbAdapter routeDbAdapter = new RouteDbAdapter(context);
					routeDbAdapter.open();
			
			        PathDbAdapter pathDbAdapter = new PathDbAdapter(context);
			        pathDbAdapter.open();

			        // Both tables are emptied before inserting, so the stored routes and paths
			        // come from this response rather than being merged with rows from earlier
			        // updates.
			        routeDbAdapter.deleteAll();
			        pathDbAdapter.deleteAll();
			        
			        List<Route> returnedRoutes = new ArrayList<Route>();
			
			        for (int i=0;i < jsonRoutes.length(); i++) {
			        	routeJsonObject = jsonRoutes.getJSONObject(i);
			        
			        	Route r = new Route(routeJsonObject);
			        
				        // The id returned by the adapter, not the JSON Id, links each path to its
				        // route. A negative id skips that route's paths, but the route still goes
				        // into the returned list.
				        long routeId = routeDbAdapter.createOrUpdate(r);
				        
				        returnedRoutes.add(r);
			        
				        if (routeId >= 0) {
				        	JSONArray jsonPaths = routeJsonObject.getJSONArray(WS_ROUTE_PATHS_KEY);
				        
				        	JSONObject pathJSONObject; 
				        	for (int j=0;j < jsonPaths.length(); j++) {
				        		pathJSONObject = jsonPaths.getJSONObject(j);
				            
				        		Path p = new Path(pathJSONObject);
				        		p.setRouteId(routeId);
				        		
				        		pathDbAdapter.createOrUpdate(p);				            
				        	}
				        }
			        }

			        pathDbAdapter.close();
			        routeDbAdapter.close();
			
			        // After the data is stored, the server date is fetched on this thread. This
			        // checkUpdate runs only when that date is newer than the stored one or either
			        // date is missing (see onPostExecute); a missing server date is not stored.
			        new VCORequest(Type.CheckUpdate, context) {
			            // Reads the outer request's context explicitly; both requests were built
			            // with the same one.
			            protected void checkUpdate(Date lastUpdate) {
			                if (lastUpdate == null) return;
			                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(VCORequest.this.context);
			                SharedPreferences.Editor editor = settings.edit();
			                // Stored as formatted text so that onPostExecute can parse it back
			                // with the same pattern on the next CheckUpdate.
			                editor.putString(WS_LAST_UPDATE, WS_DATE_FORMAT.format(lastUpdate));
			                editor.commit();
			            }
			        }.startSynchronous();
			        
			        // onPostExecute passes this list to update(); it includes routes whose
			        // database insert returned a negative id.
			        return returnedRoutes;
			    }
			}
			else if (type == Type.DownloadImage) {
				if (path != null) {
					URL url = new URL(path.getImageUrl());
					URLConnection connection = url.openConnection();
					connection.connect();
	
					// Creates the images folder under external storage if needed. The file is
					// named after the path id, so each path keeps one image that a later download
					// overwrites.
					File file = new File(Environment.getExternalStorageDirectory(),"/SentieriVCO/images/");
					if (!file.exists()) {
						file.mkdirs();
					}
					
					InputStream input = new BufferedInputStream(url.openStream());
					OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/SentieriVCO/images/" + path.getId() + ".jpg");
					
					// Copies in chunks of at most 8192 bytes until read returns -1; a 20000-byte
					// image takes at least three reads, for example 8192, 8192 and 3616 bytes.
					byte data[] = new byte[8192];

					int count;
					while ((count = input.read(data)) != -1) {
					    output.write(data, 0, count);
					}
	
					output.flush();
					output.close();
					input.close();
					
					// onPostExecute casts this File and hands it to downloadImage().
					result = new File(Environment.getExternalStorageDirectory() + "/SentieriVCO/images/" + path.getId() + ".jpg");
				}
				else {
					this.error(null);
				}
			}
			else if (type == Type.DownloadPdf) {
				// Follows the same steps as DownloadImage, writing the path id plus .pdf into the
				// pdf folder from the path's PDF URL.
				if (path != null) {
					URL url = new URL(path.getPdfUrl());
					URLConnection connection = url.openConnection();
					connection.connect();
	
					File file = new File(Environment.getExternalStorageDirectory(),"/SentieriVCO/pdf/");
					if (!file.exists()) {
						file.mkdirs();
					}
					
					InputStream input = new BufferedInputStream(url.openStream());
					OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/SentieriVCO/pdf/" + path.getId() + ".pdf");
					
					byte data[] = new byte[8192];
	
					int count;
					while ((count = input.read(data)) != -1) {
					    output.write(data, 0, count);
					}
	
					output.flush();
					output.close();
					input.close();
					
					result = new File(Environment.getExternalStorageDirectory() + "/SentieriVCO/pdf/" + path.getId() + ".pdf");
				}
				else {
					this.error(null);
				}
			}
			else if (type == Type.DownloadGpx) {
				if (path != null) {
					DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
					// Unlike the other two downloads, this one goes through the HTTP client, and
					// the body is parsed as a JSON object instead of being saved as a file.
					HttpGet httpGet = new HttpGet(path.getGpxUrl());
					httpGet.setHeader("Content-type", "application/json");
					
				    InputStream inputStream = (httpclient.execute(httpGet)).getEntity().getContent();       
				
				    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
				    StringBuilder stringBuilder = new StringBuilder();
				
				    String line = null;
				    while ((line = bufferedReader.readLine()) != null) {
				         stringBuilder.append(line + "\n");
				    }
				    bufferedReader.close();
				    httpclient.getConnectionManager().shutdown();
				
				    String returnedJSON = stringBuilder.toString();
				    
				    Log.d("Request", returnedJSON);
				    
				    JSONObject jsonGpx = new JSONObject(returnedJSON);

			        GpxDbAdapter gpxDbAdapter = new GpxDbAdapter(context);
			        gpxDbAdapter.open();
			        
			        GeoPointDbAdapter geoPointDbAdapter = new GeoPointDbAdapter(context);
			        geoPointDbAdapter.open();
			        
			        // The Gpx is built from the JSON and tied to this path's id before it is
			        // stored.
			        Gpx g = new Gpx(jsonGpx);
			        g.setPathId(path.getId());
			        
			        long gpxId = gpxDbAdapter.createOrUpdate(g);
			        
			        // The stored row id is copied back so that the geopoint delete and every new
			        // point refer to the same gpx row.
			        g.set_id(gpxId);
			        geoPointDbAdapter.delete(g); //Elimino i vecchi GeoPoint per eliminare eventuali valori obsoleti
			        
			        if (gpxId >= 0) {
			        	JSONArray jsonCoordinates = jsonGpx.getJSONArray(WS_GPX_COORDINATES_KEY);
			        
			        	JSONObject geoPointJSONObject; 
			        	for (int j=0;j < jsonCoordinates.length(); j++) {
			        		geoPointJSONObject = jsonCoordinates.getJSONObject(j);
			            
			        		GeoPoint gp = new GeoPoint(geoPointJSONObject);
			        		gp.setGpxId(gpxId);
			        		// The array index becomes the step number, which keeps the points in
			        		// the order the service sent them; the first coordinate gets step 0.
			        		gp.setStep(j);
			        		
			        		geoPointDbAdapter.createOrUpdate(gp);				            
			        	}
			        }

			        geoPointDbAdapter.close();
			        gpxDbAdapter.close();
			        
			        // onPostExecute hands this Gpx, carrying the row id set above, to
			        // downloadGpx().
			        result = g;
				}
				else {
					this.error(null);
				}
			}
			else if (type == Type.SyncImage) {
				// Walks every stored path and downloads the image for each one that has no file
				// yet and has a usable URL. The branch returns no data, so onPostExecute calls
				// syncImage() when it ends without an exception.
				PathDbAdapter pathDbAdapter = new PathDbAdapter(context);
		        pathDbAdapter.open();
		        
		        for (Path p : pathDbAdapter.getItemsList() ) {
	        		File file = new File(Environment.getExternalStorageDirectory() + "/SentieriVCO/images/" + p.getId() + ".jpg");
	            	// An empty string and the literal text "null" count as no URL, just like null,
	            	// so such paths are only logged.
	            	if (!file.exists() && p.getImageUrl() != null && !p.getImageUrl().equals("") && !p.getImageUrl().equals("null")) {
	            		Log.d("Request", "Scarico " + p.getId());
	            		
	            		// The nested request runs synchronously on this worker thread. Passing
	            		// this as the parent lets its downloadImage override report one progress
	            		// step to this request.
	            		new VCORequest(Type.DownloadImage, p, context, this) {
	            			// A failure only prints the trace, because the nested request catches
	            			// its own exceptions; one bad image does not stop the loop.
	            			protected void error(Exception e) {
	            				e.printStackTrace();
	            			}
	            				
	            			protected void downloadImage(File file) {
	            				// publishProgress with no values reaches the parent's
	            				// onProgressUpdate, which subclasses can override to count
	            				// finished downloads.
	            				parentRequest.publishProgress((Void[]) null);
	            			};
	            		}.startSynchronous();
	            		
	            		Log.d("Request", "Fine " + p.getId());
	            	}
	            	else {
	            		Log.d("Request", "Esiste o non presente " + p.getId());
	            	}
	            	
	            	// Cancellation is checked after each path, so a download already in progress
	            	// completes before the loop stops.
	            	if (isCancelled()) {
	            		pathDbAdapter.close();
	            		break;
	            	}
		        }
		        	
		        pathDbAdapter.close();
			}
			else if (type == Type.SyncPdf) {
				// Uses the same loop as SyncImage, but for PDF files, and reports progress through
				// downloadPdf.
				PathDbAdapter pathDbAdapter = new PathDbAdapter(context);
		        pathDbAdapter.open();
		        
		        for (Path p : pathDbAdapter.getItemsList() ) {
	        		File file = new File(Environment.getExternalStorageDirectory() + "/SentieriVCO/pdf/" + p.getId() + ".pdf");
	            	if (!file.exists() && p.getPdfUrl() != null && !p.getPdfUrl().equals("") && !p.getPdfUrl().equals("null")) {
	            		Log.d("Request", "Scarico " + p.getId());

	            		new VCORequest(Type.DownloadPdf, p, context, this) {
	            			protected void error(Exception e) {
	            				e.printStackTrace();
	            			}
	            				
	            			protected void downloadPdf(File file) {
	            				parentRequest.publishProgress((Void[]) null);
	            			};
	            		}.startSynchronous();

	            		Log.d("Request", "Fine " + p.getId());         		
	            	}
	            	else {
	            		Log.d("Request", "Esiste o non presente " + p.getId());
	            	}
	            	
	            	if (isCancelled()) {
	            		pathDbAdapter.close();
	            		break;
	            	}
		        }
		        
		        pathDbAdapter.close();
			}
			else if (type == Type.SyncGpx) {
				// Uses the same loop, but a path counts as done when the gpx table already has a
				// row for it, not when a file exists; both adapters stay open during the nested
				// downloads.
				PathDbAdapter pathDbAdapter = new PathDbAdapter(context);
		        pathDbAdapter.open();

		        GpxDbAdapter gpxDbAdapter = new GpxDbAdapter(context);
		        gpxDbAdapter.open();
		        
		        for (Path p : pathDbAdapter.getItemsList() ) {
	        		Gpx g = gpxDbAdapter.getItem(p);
	        		
	            	if (g == null && p.getGpxUrl() != null && !p.getGpxUrl().equals("") && !p.getGpxUrl().equals("null")) {
	            		Log.d("Request", "Scarico " + p.getId());

	            		new VCORequest(Type.DownloadGpx, p, context, this) {
	            			protected void error(Exception e) {
	            				e.printStackTrace();
	            			}
	            				
	            			protected void downloadGpx(Gpx gpx) {
	            				parentRequest.publishProgress((Void[]) null);
	            			};
	            		}.startSynchronous();
	 
	            		Log.d("Request", "Fine " + p.getId());
	            	}
	            	else {
	            		Log.d("Request", "Esiste o non presente " + p.getId());
	            	}
	            	
	            	if (isCancelled()) {
	            		gpxDbAdapter.close();
	            		pathDbAdapter.close();
	            		break;
	            	}
		        }
		        
		        gpxDbAdapter.close();
		        
		        pathDbAdapter.close();
			}
			else {
				// Reached only when type is null, since every Type value has a branch above.
				this.error(null);
			}			
		 }
		 catch (IOException e) {         
	         // Any exception becomes the result, so onPostExecute routes it to error() instead of
	         // the type's callback; all three catch blocks do the same.
	         result = e;

	         e.printStackTrace();
	     } catch (JSONException e) {
	         result = e;
	    
	         e.printStackTrace();
	     } catch (Exception e) {
	         result = e;
	    
	         e.printStackTrace();
	     }
		 
		 return result;
	 }
	
	 @Override
	 protected void onPostExecute(Object arg) {
		 // A null result skips this check, so a sync job or a download without a path still
		 // reaches its callback.
		 if (arg != null) {
			try {
				// Any result that is not an exception makes this cast fail; the ClassCastException
				// is swallowed and dispatch continues below.
				Exception exception = (Exception) arg;
				this.error(exception);
			
				// An exception ends dispatch here, so the type's callback is not called for a
				// failed request.
				return;
			}
			catch (ClassCastException cce) {
				//NON FARE NULLA
			}
		}
		 if (type == Type.CheckUpdate) {
		     // This is null when the server date did not parse.
		     Date lastUpdate = (Date) arg;       
	     
		     Date oldLastUpdate = null;
		     SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

		     // With no stored date, parse(null) throws a NullPointerException, which is caught and
		     // leaves oldLastUpdate null.
		     String oldLastUpdateString = settings.getString(WS_LAST_UPDATE, null);
		     try {
				oldLastUpdate = WS_DATE_FORMAT.parse(oldLastUpdateString);
			} catch (ParseException e) {
				Log.d("Request", "Date ERROR");
				e.printStackTrace();
			} catch (NullPointerException e) {
				Log.d("Request", "Date ERROR");
				e.printStackTrace();
			}

		     // checkUpdate fires when either date is missing or the server date is later. For
		     // equal dates compareTo returns 0, so nothing is called.
		     if (oldLastUpdate == null || lastUpdate == null || oldLastUpdate.compareTo(lastUpdate) < 0) {
		         checkUpdate(lastUpdate);
		     }
		 } 
		 else if (type == Type.Update) {
		     // Unchecked cast; the Update branch returns only a List<Route> or an exception, and
		     // exceptions already returned above.
		     List<Route> routes = (List<Route>) arg;
		     
		     update(routes);
		 }
		 else if (type == Type.DownloadImage) {
		     File file = (File) arg;
		     
		     downloadImage(file);
		 }
		 else if (type == Type.DownloadPdf) {
		     File file = (File) arg;
		     
		     downloadPdf(file);
		 }
		 else if (type == Type.DownloadGpx) {
		     Gpx gpx = (Gpx) arg;
		     
		     downloadGpx(gpx);
		 }
		 else if (type == Type.SyncImage) {
			syncImage();
		 }
		 else if (type == Type.SyncPdf) {
			syncPdf();
		 }
		 else if (type == Type.SyncGpx) {
			syncGpx();
		 }
	 }
	
	 /**
	  * Empty by default; a sync request receives one call for each nested download that finished
	  * without an exception.
	  */
	 @Override
	 protected void onProgressUpdate(Void... values) {
	 }
	
	 /**
	  * Receives the caught exception, or null when a Download type had no path or the type had no
	  * branch. In those null cases it is called from doInBackground, so overrides run on the
	  * worker thread.
	  */
	 protected void error(Exception e) {
	 }
	
	 /**
	  * onPostExecute calls these hooks with the typed result; callers override only the one
	  * matching the Type they built the request with.
	  */
	 protected void checkUpdate(Date lastUpdate)
	 {
	     
	 }
	
	 protected void update(List<Route> routes)
	 {
	     
	 }
	 
	 protected void downloadImage(File image)
	 {
	     
	 }
	 
	 protected void downloadPdf(File pdf)
	 {
	     
	 }
	 
	 protected void downloadGpx(Gpx gpx)
	 {
	     
	 }
	 
	 /**
	  * The sync hooks take no argument because the sync branches produce no result; each runs once
	  * its whole loop has ended without an exception.
	  */
	 protected void syncImage()
	 {
	     
	 }
	 
	 protected void syncPdf()
	 {
	     
	 }
	 
	 protected void syncGpx()
	 {
	     
	 }
}
