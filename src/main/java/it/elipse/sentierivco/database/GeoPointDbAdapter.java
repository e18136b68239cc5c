package it.elipse.sentierivco.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import it.elipse.sentierivco.models.GeoPoint;
import it.elipse.sentierivco.models.Gpx;

import java.util.ArrayList;

/**
 * Classe di adapter che consente di gestire i dati di geolocalizzazione dei GeoPoints.
 * Le informazioni riguardanti i GeoPoints inclusi all'interno dei GEOPOINT_TABLE_NAME sono :
 * <ul>
 * <li>_id - Riferimento all'identificativo del GeoPoint. E' di tipo Long.</li>
 * <li>lat - Rappresenta la latitudine del punto di geolocalizzazione. E' di tipo Float.</li>
 * <li>lon - Rappresenta la longitudine del punto di geolocalizzazione. E' di tipo Float.</li>
 * <li>step - Diventa importante, ad esempio, per riordinare i punti durante il recupero dei dati. E' di tipo Int.</li>
 * <li>gpxId - Identifica di riferimento dell'oggetto GPX necessario per ricostruire il percorso. E' di tipo Long e non è opzionale.</li>
 * </ul>
 * 
 *
 */
public class GeoPointDbAdapter extends DbAdapter
{	
	/** La tabella designata al salvataggio dei dati geografici. */
	private static final String DB_TABLE = DatabaseHelper.GEOPOINT_TABLE_NAME;
	
	/** Il nome del campo _id dell'entità di riferimento. */
	public static final String FLD_ID = "_id";
	
	/** Il nome della latitudine entità di riferimento. */
	public static final String FLD_LATITUDE = "lat";
	
	/** Il nome della longitudine entità di riferimento. */
	public static final String FLD_LONGITUDE = "lon";
	
	/** Il nome del campo step, cioè la posizione relativa alla totalità dei punti. */
	public static final String FLD_STEP = "step";
	
	/** Il nome del campo riguardante l'identificativo del GPX di riferimento. */
	public static final String FLD_GPXID = "gpxId";

	/**
	 * Costruttore della classe <code>GeoPointDbAdapter</code> che richiede di fornire un contesto generale all'applicazione.
	 * @param context Contesto generale dell'applicazione.
	 */
	public GeoPointDbAdapter(Context context)
	{
		super(context);
	}
	
	/**
	 * Inserisce all'interno della tabella dei geopunti un nuovo geopunto.
	 * @param geoPoint Il geopunto da inserire.
	 * @return Ritorna l'ID del nuovo item creato e inserito all'interno del database se è stata eseguita l'operazione in modo corretto.
	 * Se l'operazione non è andata a buon fine allora il valore tornato è pari a -1.
	 */
	private long create(GeoPoint geoPoint)
	{
		// _id is not put, so insert lets AUTOINCREMENT assign it.
		ContentValues initialValues = createContentValues(geoPoint.getLat(),
				geoPoint.getLon(),
				geoPoint.getStep(),
				geoPoint.getGpxId());

		// SQLiteDatabase.insert returns -1 when the row could not be written.
		return getDatabase().insert(DB_TABLE, null, initialValues);
	}
	
	/**
	 * Permette di aggiornare l'oggetto GeoPoint dentro al database a partire da nuovi valori.
	 * @param geoPoint Il geopunto da aggiornare.
	 * @return Ritorna il valore <code>true</code> se le modifiche sono andate a buon fine, che altrimenti è pari a <code>false</code>.
	 */
	public boolean update(GeoPoint geoPoint)
	{
		ContentValues updateValues = createContentValues(geoPoint.getLat(),
				geoPoint.getLon(),
				geoPoint.getStep(),
				geoPoint.getGpxId());
		
		// The method returns true only if a row with this _id exists and changed. An unknown id
		// gives false.
		return getDatabase().update(DB_TABLE, updateValues,  FLD_ID + "=" + geoPoint.get_id(), null) > 0;
	}
	
	/**
	 * Funzione che permette di creare o aggiornare l'oggetto GeoPoint all'interno del Database.
	 * @param geoPoint L'oggetto in oggetto.
	 * @return Ritorna l'ID corrispondente all'oggetto se la sua creazione o modifica sono andate a buon fine, 
	 * se invece l'operazione non è andata a buon fine allora viene ritornato il valore -1.
	 */
	public long createOrUpdate(GeoPoint geoPoint)
	{
		// Any id of 0 or more is treated as already stored. For example, id 5 updates row 5 and
		// returns 5, or -1 when no row 5 was changed, while -1 inserts and returns the new id or -1.
		long result = geoPoint.get_id();
		if (result>-1) { if (!update(geoPoint)) result = -1; }
		else result = create(geoPoint);
		return result;
	}
	
	/**
	 * Cancella l'oggetto GeoPoint corrispondente dal database.
	 * @param geoPoint L'oggetto da eliminare.
	 * @return <code>true</code> se l'oggetto è stato eliminato, altrimenti <code>false</code>.
	 */
	public boolean delete(GeoPoint geoPoint) 
	{
		return getDatabase().delete(DB_TABLE, FLD_ID + "=" + geoPoint.get_id(), null) > 0;
	}
	
	/**
	 * Funzione che vuole eliminare tutti i GeoPoint associati all'oggetto di tipo Gpx specificato.
	 * @param gpx L'oggetto GPX di riferimento.
	 * @return Ritorna <code>true</code> se è stato eliminato almeno un GeoPoint.
	 */
	public boolean delete(Gpx gpx)
	{
		// This removes every point whose gpxId matches. The gpx row itself stays and must be
		// deleted through GpxDbAdapter.
		return getDatabase().delete(DB_TABLE, FLD_GPXID + "=" + gpx.get_id(), null) > 0;
	}
	
	/**
	 * Funzione che cancella tutti gli oggetti GeoPoint contenuti dentro al database.
	 * @return <code>true</code> se è stato eliminato almeno un GeoPoint.
	 */
	public boolean deleteAll() 
	{
		return getDatabase().delete(DB_TABLE, null, null) > 0;
	}
	
	
	/**
	 * Ritorna un recordset con tutti i geopunti ordinati per step.
	 * @return Un cursore verso il recordset dei geopunti.
	 */
	private Cursor getItemsCursor() 
	{
		// The ordering is by step alone, across all tracks, so points of different gpx rows with
		// equal steps interleave.
		return getDatabase().query(DB_TABLE, new String[] { FLD_ID, FLD_LATITUDE,
				FLD_LONGITUDE, FLD_STEP, FLD_GPXID }, null, null, null, null, FLD_STEP + " ASC", null);
	}
	
	/**
	 * Ritorna una lista dei geopunti disponibili.
	 * @return Un array di <code>GeoPoint</code> contenente la lista dei geopunti.
	 */
	public ArrayList<GeoPoint> getItemsList() 
	{
		ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
		Cursor c = null;
		try 
		{
			c = getItemsCursor();
			// An empty cursor gives n = 0 and an empty list. The loop is driven by count, not by
			// the return value of moveToNext.
			int n = c.getCount();
			c.moveToFirst();
			for(int i=0;i<n;i++)  
			{
				// The column indexes follow the projection order: 0 _id, 1 lat, 2 lon, 3 step, 4
				// gpxId. Reordering the projection requires changing these.
				GeoPoint geoPoint = new GeoPoint(c.getLong(0), c.getFloat(1), c.getFloat(2), c.getInt(3),c.getLong(4));
				geoPoints.add(geoPoint);
				
				c.moveToNext();
			}
		}
		catch (SQLException e) 
		{
			// On SQLException the error is only logged, and the points read so far are still
			// returned.
			Log.e(GeoPointDbAdapter.class.getName(), e.toString());    
		}
		finally
		{
			// The cursor is closed on both the normal and the error path.
			if (c!=null) c.close();
		}
		return geoPoints;
	}
	
	/**
	 * Ritorna un recordset con tutti i geopunti del GPX indicato, ordinati per step.
	 * @param gpxId Identificativo del GPX di riferimento.
	 * @return Un cursore verso il recordset dei geopunti.
	 */
	private Cursor getItemsFromGpxCursor(long gpxId) 
	{	
		// Filtering by gpxId and sorting by step rebuilds one track's points in sequence.
		return getDatabase().query(DB_TABLE, new String[] { FLD_ID, FLD_LATITUDE,
				FLD_LONGITUDE, FLD_STEP, FLD_GPXID }, FLD_GPXID + "=" + gpxId, null, null, null, FLD_STEP + " ASC", null);
	} 
	
	/**
	 * Ritorna una lista dei geopunti associati al GPX indicato.
	 * @param gpx L'oggetto GPX di riferimento.
	 * @return Un array di <code>GeoPoint</code> contenente la lista dei geopunti.
	 */
	public ArrayList<GeoPoint> getItemsList(Gpx gpx) 
	{	
		ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
		Cursor c = null;
		try 
		{
			c = getItemsFromGpxCursor(gpx.get_id());
			int n = c.getCount();
			c.moveToFirst();
			for(int i=0;i<n;i++)  
			{
				GeoPoint geoPoint = new GeoPoint(c.getLong(0), c.getFloat(1), c.getFloat(2), c.getInt(3),c.getLong(4));
				geoPoints.add(geoPoint);
				
				c.moveToNext();
			}
		} 
		catch (SQLException e) 
		{
			Log.e(GeoPointDbAdapter.class.getName(), e.toString());    
		}
		finally
		{
			if (c!=null) c.close();
		}
		return geoPoints;
	}
	
	/**
	 * Ritorna un Cursore verso il recordset del geopunto selezionato.
	 * @param id Identificativo del geopunto.
	 * @return Un cursore verso il recordset del geopunto.
	 * @throws SQLException Eccezione di suarimento nella creazione dell'operazione.
	 */
	private Cursor getItemCursor(long id) throws SQLException 
	{	
		// The query is distinct, but _id is the primary key, so it matches at most one row anyway.
		Cursor mCursor = getDatabase().query(true, DB_TABLE, new String[] { FLD_ID, FLD_LATITUDE,
				FLD_LONGITUDE, FLD_STEP,  FLD_GPXID }, FLD_ID + "=" + id, null, null, null, null, null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	
	/**
	 * Ritorna il GeoPoint del database a partire dalla sua identificazione, oppure un valore nullo se questo item non è stato trovato.
	 * @param id L'identificativo del GeoPoint da convertire.
	 * @return Ritorna l'oggetto GeoPoint.
	 */
	public GeoPoint getItem(long id) 
	{
		GeoPoint result = null;
		Cursor c = null;
		try 
		{
			c = getItemCursor(id);
			// Anything other than exactly one row leaves the result null.
			if (c.getCount()==1)
			{
				c.moveToFirst();
				result = new GeoPoint(c.getLong(0), c.getFloat(1), c.getFloat(2), c.getInt(3),c.getLong(4));
			}
		}
		catch (SQLException e) 
		{
			Log.e(GeoPointDbAdapter.class.getName(), e.toString());    
		}
		finally
		{
			if (c!=null) c.close();
		}
		return result;
	}
	

	/**
	 * Crea e restituisce i valori per la creazione del record geopunto.
	 * @param latitude La latitudine del punto.
	 * @param longitude La longitudine del punto.
	 * @param step La posizione del punto all'interno del percorso.
	 * @param gpxId L'identificativo del GPX di riferimento.
	 * @return I valori da inserire nel record.
	 */
	private ContentValues createContentValues(float latitude, float longitude, int step ,long gpxId) 
	{
		ContentValues values = new ContentValues();
		// Latitude and longitude are stored as single-precision float. Near 45 degrees the
		// smallest step is 2^-18, about 3.8e-6 degrees, roughly 0.4 m.
		values.put(FLD_LATITUDE, latitude);
		values.put(FLD_LONGITUDE, longitude);
		values.put(FLD_STEP, step);
		values.put(FLD_GPXID, gpxId);
		return values;
	}	
}
