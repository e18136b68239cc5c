package it.elipse.sentierivco.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Classe che definisce l'Helper per il database degli itinerari.<br />
 * Il database dell'applicazione è denominato <i>sentierivco.db</i>.
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper 
{
	/** Versione predefinita del database */
	private static final int DATABASE_VERSION = 1;

	/** Riferimento al nome del database per l'applicazione Sentieri VCO */
	private static final String DATABASE_NAME = "sentierivco.db";
	
	/** Riferimento al nome della tabella in cui vengono salvati i dati dei percorsi GPX */
	public static final String GPX_TABLE_NAME = "gpx";
	
	/** La tabella in cui vengono inseriti i valori di ogni punto contenuto all'interno dei dati GPX */
	public static final String GEOPOINT_TABLE_NAME = "geopoint";
	
	/** La tabella dei Path salvati nel database, se necessario */
	public static final String PATH_TABLE_NAME = "path";
	
	/** La tabella dei percorsi o rotte salvate nel database, se necessario */
	public static final String ROUTE_TABLE_NAME = "route";
	
	/** La tabella delle news salvate nel database, se necessario */
	public static final String NEWS_TABLE_NAME = "news";	
	
	/** Definizione dell'indice uno per velocizzare le query sui tracciati */
	public static final String PATH_INDEX_NAME = "path_idx";
	
	/** Definizione dell'indice 2 per velocizzare le query sui tracciati */
	public static final String PATH_INDEX2_NAME = "path_idx2";
	
	/** Contesto della classe uilizzata per l'helper del database */
	private Context context;
	
	/** Query per la creazione della tabella dei dati GPX */
	private static final String GPX_TABLE_CREATE =
		"create table if not exists " + 
		GPX_TABLE_NAME + 
		" (" +
		"_id integer primary key autoincrement, " +
		"maxlat float , " +
		"maxlon float , " +
		"minlat float , " +
		"minlon float , " +
		"pathId integer not null" +
		");";
	
	/** Query per la creazione della tabella con i dati geografici */
	private static final String GEOPOINT_TABLE_CREATE =
		"create table if not exists " + 
		GEOPOINT_TABLE_NAME + 
		" (" + 
		"_id integer primary key autoincrement, " +
		"lat float , " +
		"lon float , " +
		"step integer , " +
		"gpxId integer not null" + 
		");";
	
	/** Query per la creazione della tabella dei Paths/Tracciati */
	private static final String PATH_TABLE_CREATE =
		"create table if not exists " + 
		PATH_TABLE_NAME + 
		" (" + 
		"_id integer primary key autoincrement, " +
		"cycling numeric ," +
		"desc text , " +
		"difficulty text , " +
		"distance float , " +
		"duration integer , " +
		"endAltitude integer , " +
		"equestrian numeric , " +
		"gpxUrl text , " +
		"id integer , " +
		"imageUrl text , " +
		"lastUpdate date , " +
		"maxAltitudeDifference integer , " +
		"minAltitudeDifference integer , " +
		"pdfUrl text , " +
		"pedestrian numeric , " +
		"sorting integer , " +
		"startAltitude integer , " +
		"title text , " +
		"trailmarker text , " +
		"routeId integer not null" +
		");";
	
	
	/** Query per la creazione della tabella dei Routes/Percorsi */
	private static final String ROUTE_TABLE_CREATE =
		"create table if not exists " + 
		ROUTE_TABLE_NAME + 
		" (" + 
		"_id integer primary key autoincrement, " +
		"lastupdate date , " +
		"title text " +
		");";
	
	/** Query per la creazione della tabella per salvare leNews */
	private static final String NEWS_TABLE_CREATE =
		"create table if not exists " + 
		NEWS_TABLE_NAME + 
		" (" + 
		"_id integer primary key autoincrement, " +
		"title text , " +
		"description text, " +
		"link text, " +
		"creationdate date  default CURRENT_DATE" +
		");";
	
	/** Query per la creazione del primo index delle tabelle PATH, relativo al routeId */	
	private static final String PATH_INDEX_CREATE = "CREATE INDEX path_idx ON " + PATH_TABLE_NAME + " (routeId)";
	
	/** Query per la creazione del secondo index delle tabelle PATH, relativo al routeId, difficulty, duration */
	private static final String PATH_INDEX2_CREATE = "CREATE INDEX path_idx2 ON " + PATH_TABLE_NAME + " (routeId, difficulty, duration)";
	
	/**
	 * Costruttore della classe <code>DatabaseHelper</code> che crea, se necessario, il nuovo database per la gestione dei tracciati.
	 * @param context Contesto generale dell'applicazione.
	 */
	public DatabaseHelper(Context context)
	{
		// With version 1, SQLiteOpenHelper calls onCreate only when the database file does not
		// exist yet.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);	
		this.context = context;		
	}
	
	/**
	 * Costruttore della classe <code>DatabaseHelper</code> che crea, se necessario, il nuovo database per la gestione dei tracciati.
	 * @param context Contesto generale dell'applicazione.
	 * @param versionNo La versione del database.
	 */
	public DatabaseHelper(Context context, int versionNo)
	{
		// A versionNo higher than the stored one makes SQLiteOpenHelper call onUpgrade. A lower
		// one goes to onDowngrade, whose default throws.
		super(context, DATABASE_NAME, null, versionNo);	
		this.context = context;		
	}

	/**
	 * SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
	 * partial schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) 
	{
		Log.d(DatabaseHelper.class.getName(), "Creazione del database dell'applicazione Sentieri VCO.");
		// No foreign keys are declared, so the table creation order has no constraint of its own.
		database.execSQL(GEOPOINT_TABLE_CREATE);
		database.execSQL(GPX_TABLE_CREATE);
		
		database.execSQL(PATH_TABLE_CREATE);
		database.execSQL(ROUTE_TABLE_CREATE);
		database.execSQL(NEWS_TABLE_CREATE);
		// The indexes must come after PATH_TABLE_CREATE because they reference the path table.
		// Unlike the tables, they have no IF NOT EXISTS, so running them on an existing schema
		// throws.
		database.execSQL(PATH_INDEX_CREATE);
		database.execSQL(PATH_INDEX2_CREATE);
		
		Log.d(DatabaseHelper.class.getName(), "Database creato.");
	}

	/**
	 * A version change keeps the existing tables and data as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) 
	{
	}

}
