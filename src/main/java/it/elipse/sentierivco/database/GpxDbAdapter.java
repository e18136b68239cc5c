package it.elipse.sentierivco.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import it.elipse.sentierivco.models.Gpx;
import it.elipse.sentierivco.models.Path;

import java.util.ArrayList;

/**
 * Classe di adapter che consente di accedere ai percorsi GPX definiti per gli itinerari specificati.
 * La tabella dei GPX è rappresentata da <b>GPX_TABLE_NAME</b>.
 * Le informazioni inserite per ogni GPX sono:
  * <ul>
 * <li>_id - Riferimento all'identificativo del GPX. E' di tipo Long.</li>
 * <li>maxlat - Rappresenta la latitudine massima di tutta l'estensione del GPX. E' di tipo Float.</li>
 * <li>maxlon - Rappresenta la longitudine massima di tutta l'estensione del GPX. E' di tipo Float.</li>
 * <li>minlat - Rappresenta la latitudine minima di tutta l'estensione del GPX. E' di tipo Float.</li>
 * <li>minlon - Rappresenta la longitudine minima di tutta l'estensione del GPX. E' di tipo Float.</li>
  * <li>pathId - Rappresenta l'identificativo del Path, cioè il riferimento a PATH_TABLE_NAME. E' di tipo Long e non è opzionale.</li>
 * </ul>
 *
 */
public class GpxDbAdapter extends DbAdapter
{
	/** La tabella designata al salvataggio dei dati GPX. */
	private static final String DB_TABLE = DatabaseHelper.GPX_TABLE_NAME;
	
	/** Il nome del campo _id dell'entità di riferimento. */
	public static final String FLD_ID = "_id";
	
	/** Il nome del campo della latitudine massima del GPX. */
	public static final String FLD_MAXLAT = "maxlat";
	
	/** Il nome del campo della longitudine massima del GPX .*/
	public static final String FLD_MAXLON = "maxlon";
	
	/** Il nome del campo della latitudine minima del GPX. */
	public static final String FLD_MINLAT = "minlat";
	
	/** Il nome del campo della longitudine minima del GPX. */
	public static final String FLD_MINLON = "minlon";

	/** Il nome del campo riguardante l'identificativo del Path di riferimento. */
	public static final String FLD_PATHID = "pathId";
	
	/**
	 * Costruttore della classe <code>GpxDbAdapter</code>.
	 * @param context Contesto generale dell'applicazione.
	 */
	public GpxDbAdapter(Context context)
	{
		super(context);
	}
	

	
	/**
	 * Permette di creare a partire dai dati specificati l'oggetto GPX all'interno del Database.
	 * @param gpx L'oggetto GPX da inserire.
	 * @return Ritorna l'ID dell'oggetto <code>Gpx</code> creato dentro al database, oppure -1 in caso di errore.
	 */
	private long create(Gpx gpx)
	{
		// _id is left out so that AUTOINCREMENT assigns it on insert.
		ContentValues initialValues = createContentValues(gpx.getMaxlat(),
				gpx.getMaxlon(),
				gpx.getMinlat(),
				gpx.getMinlon(),
				gpx.getPathId());

		// insert returns -1 when the row could not be written.
		return getDatabase().insert(DB_TABLE, null, initialValues);
	}
	
	/**
	 * Permette di aggiornare l'oggetto GPX dentro al database a partire da nuovi valori.
	 * @param gpx L'oggetto GPX da aggiornare.
	 * @return Ritorna il valore <code>true</code> se le modifiche sono andate a buon fine, che altrimenti è pari a <code>false</code>.
	 */
	public boolean update(Gpx gpx)
	{
		ContentValues updateValues = createContentValues(gpx.getMaxlat(),
				gpx.getMaxlon(),
				gpx.getMinlat(),
				gpx.getMinlon(),
				gpx.getPathId());
		
		// The method returns true only when a row with this _id exists and was changed.
		return getDatabase().update(DB_TABLE, updateValues,  FLD_ID + "=" + gpx.get_id(), null) > 0;
	}
	
	/**
	 * Funzione che permette di creare o aggiornare l'oggetto GPX all'interno del Database.
	 * @param gpx L'oggetto in oggetto.
	 * @return Ritorna l'ID corrispondente all'oggetto se la sua creazione o modifica sono andate a buon fine, 
	 * se invece l'operazione non è andata a buon fine allora viene ritornato il valore -1.
	 */
	public long createOrUpdate(Gpx gpx)
	{
		// Any id of 0 or more is treated as already stored. For example, id 3 updates row 3 and
		// returns 3, or -1 when no row 3 was changed, while -1 inserts and returns the new id or -1.
		long result = gpx.get_id();
		if (result>-1) { if (!update(gpx)) result = -1; }
		else result = create(gpx);
		return result;
	}
	
	/**
	 * Cancella l'oggetto GPX corrispondente dal database.
	 * @param gpx L'oggetto da eliminare.
	 * @return <code>true</code> se l'oggetto è stato eliminato, altrimenti <code>false</code>.
	 */
	public boolean delete(Gpx gpx) 
	{
		// Only the gpx row is removed. Its points in the geopoint table stay until
		// GeoPointDbAdapter.delete(Gpx) is called.
		return getDatabase().delete(DB_TABLE, FLD_ID + "=" + gpx.get_id(), null) > 0;
	}
	
	/**
	 * Funzione che cancella tutti gli oggetti GPX contenuti dentro al database.
	 * @return <code>true</code> se è stato eliminato almeno un GPX.
	 */
	public boolean deleteAll() 
	{
		return getDatabase().delete(DB_TABLE, null, null) > 0;
	}
	

	/**
	 * Ritorna un recordset con tutti i GPX.
	 * @return Un cursore verso il recordset dei GPX.
	 */
	private Cursor getItemsCursor() 
	{
		// Ordering by _id returns rows in insertion order, since AUTOINCREMENT ids only grow.
		return getDatabase().query(DB_TABLE, new String[] { FLD_ID, FLD_MAXLAT,
				FLD_MAXLON, FLD_MINLAT, FLD_MINLON, FLD_PATHID}, null, null, null, null, FLD_ID + " ASC", null);
	}
	
	/**
	 * Ritorna una lista dei GPX disponibili.
	 * @return Un array di <code>Gpx</code> contenente la lista dei GPX.
	 */
	public ArrayList<Gpx> getItemsList() 
	{
		ArrayList<Gpx> gpxs = new ArrayList<Gpx>();
		Cursor c = null;
		try 
		{
			c = getItemsCursor();
			int n = c.getCount();
			c.moveToFirst();
			for(int i=0;i<n;i++)  
			{
				// The column indexes follow the projection: 0 _id, 1 maxlat, 2 maxlon, 3 minlat, 4
				// minlon, 5 pathId.
				Gpx gpx = new Gpx(c.getLong(0), c.getFloat(1), c.getFloat(2), c.getFloat(3),c.getFloat(4),c.getLong(5));
				gpxs.add(gpx);
				
				c.moveToNext();
			}
		}
		catch (SQLException e) 
		{
			// Errors are logged, and the rows read before the failure are still returned.
			Log.e(GpxDbAdapter.class.getName(), e.toString());    
		}
		finally
		{
			if (c!=null) c.close();
		}
		return gpxs;
	}
		
	/**
	 * Ritorna un Cursore verso il recordset del GPX selezionato.
	 * @param id Identificativo del GPX.
	 * @return Un cursore verso il recordset del GPX.
	 * @throws SQLException Eccezione di suarimento nella creazione dell'operazione.
	 */
	private Cursor getItemCursor(long id) throws SQLException 
	{	
		Cursor mCursor = getDatabase().query(true, DB_TABLE, new String[] { FLD_ID, FLD_MAXLAT,
				FLD_MAXLON, FLD_MINLAT, FLD_MINLON, FLD_PATHID}, FLD_ID + "=" + id, null, null, null, FLD_ID + " ASC", null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	
	/**
	 * Ritorna l'oggetto Gpx a partire dal ID specificato.
	 * @param id L'identificativo del GPX.
	 * @return Ritorna l'oggetto GPX se c'è un unico corrispondente, altrimenti ritorna un valore nullo.
	 */
	public Gpx getItem(long id) 
	{
		Gpx result = null;
		Cursor c = null;
		try 
		{
			c = getItemCursor(id);
			// A missing id gives null.
			if (c.getCount()==1)
			{
				c.moveToFirst();
				result = new Gpx(c.getLong(0), c.getFloat(1), c.getFloat(2), c.getFloat(3),c.getFloat(4),c.getLong(5));
			}
		}
		catch (SQLException e) 
		{
			Log.e(GpxDbAdapter.class.getName(), e.toString());    
		}
		finally
		{
			if (c!=null) c.close();
		}
		return result;
	}
	
	/**
	 * Ritorna un Cursore verso il recordset del GPX associato al path indicato.
	 * @param pathId Identificativo del path di riferimento.
	 * @return Un cursore verso il recordset del GPX.
	 * @throws SQLException Eccezione di suarimento nella creazione dell'operazione.
	 */
	private Cursor getItemFromPathCursor(long pathId) throws SQLException 
	{	
		// pathId has no unique constraint, so several gpx rows may match one path.
		Cursor mCursor = getDatabase().query(true, DB_TABLE, new String[] { FLD_ID, FLD_MAXLAT,
				FLD_MAXLON, FLD_MINLAT, FLD_MINLON, FLD_PATHID}, FLD_PATHID + "=" + pathId, null, null, null, FLD_ID + " ASC", null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Ritorna l'oggetto Gpx a partire dal path specificato.
	 * @param path Il path di riferimento.
	 * @return Ritorna l'oggetto GPX se è correttamente definito, altrimenti ritorna un valore nullo.
	 */
	public Gpx getItem(Path path) 
	{
		Gpx result = null;
		// A null path returns null without querying.
		if (path != null)
		{
			Cursor c = null;
			try 
			{
				// path.getId() is the key compared with pathId here.
				c = getItemFromPathCursor(path.getId());
				// Zero matches, or more than one, both give null.
				if (c.getCount()==1)
				{
					c.moveToFirst();
					result = new Gpx(c.getLong(0), c.getFloat(1), c.getFloat(2), c.getFloat(3),c.getFloat(4),c.getLong(5));
				}
			}
			catch (SQLException e) 
			{
				Log.e(GpxDbAdapter.class.getName(), e.toString());    
			}
			finally
			{
				if (c!=null) c.close();
			}
		}
		return result;
	}
	
	/**
	 * Crea e restituisce i valori per la creazione del record GPX.
	 */
	private ContentValues createContentValues(float maxlat, float maxlon, float minlat, float minlon, long pathId) 
	{
		ContentValues values = new ContentValues();
		// The put order does not matter; ContentValues is keyed by column name.
		values.put(FLD_MAXLAT, maxlat);
		values.put(FLD_MAXLON, maxlon);
		values.put(FLD_MINLAT, minlat);
		values.put(FLD_MINLON, minlon);
		values.put(FLD_PATHID, pathId);
		return values;
	}

}
