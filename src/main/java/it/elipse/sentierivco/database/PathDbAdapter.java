/*
 * Stores trail records of the path table and reads them back as Path objects, all through the
 * inherited getDatabase() handle. Writes go through createContentValues, which maps twenty fields
 * of a Path to columns. createOrUpdate decides between insert and update from the object's _id.
 * Reads use one of four cursor builders: all rows, rows of one route, rows of one route filtered
 * by difficulty and duration, or one row by _id. Each builder lists the same twenty-one columns in
 * the same order, and each list method rebuilds Path objects by that position. Results are sorted
 * by sorting, then title.
 */
package it.elipse.sentierivco.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import it.elipse.sentierivco.models.Path;

import java.util.ArrayList;
import java.util.Date;

public class PathDbAdapter extends DbAdapter {
    //Fields costants
    public static final String FLD_ID = "_id";
    /**
     * Distinct from FLD_ID: "_id" is the local row key used in every where clause, while "id"
     * holds the value from path.getId().
     */
    public static final String FLD_MYID = "id";
    /**
     * Links a path to a row of the route table; the route-based readers filter on it.
     */
    public static final String FLD_ROUTEID = "routeId";
    public static final String FLD_CYCLING = "cycling";
    public static final String FLD_DESC = "desc";
    public static final String FLD_DIFFICULTY = "difficulty";
    public static final String FLD_DISTANCE = "distance";
    public static final String FLD_DURATION = "duration";
    public static final String FLD_ENDALTITUDE = "endAltitude";
    public static final String FLD_EQUESTRIAN = "equestrian";
    public static final String FLD_GPXURL = "gpxUrl";
    public static final String FLD_IMAGEURL = "imageUrl";
    /**
     * Holds the date as milliseconds; it is written with getTime() and read back with new
     * Date(long).
     */
    public static final String FLD_LASTUPDATE = "lastUpdate";
    public static final String FLD_MAXALTITUDEDIFFERENCE= "maxAltitudeDifference";
    public static final String FLD_MINALTITUDEDIFFERENCE = "minAltitudeDifference";
    public static final String FLD_PDFURL = "pdfUrl";
    public static final String FLD_PEDESTRIAN = "pedestrian";
    public static final String FLD_SORTING = "sorting";
    public static final String FLD_STARTALTITUDE = "startAltitude";
    public static final String FLD_TITLE = "title";
    public static final String FLD_TRAILMARKER = "trailmarker";
    //DB Table name
    private static final String DB_TABLE = "path";

    public PathDbAdapter(Context context) {
        super(context);
    }

    /**
     * Crea una nuova riga
     */
    private long create(Path path) {
        // Private, reached only through createOrUpdate. The id returned by insert is handed back
        // to the caller and is not set on path here.
        ContentValues initialValues = createContentValues(path.isCycling(),path.getDesc(), path.getDifficulty(), path.getDistance(), path.getDuration(), path.getEndAltitude(), path.isEquestrian(), path.getGpxUrl(), path.getId(), path.getImageUrl(), path.getLastUpdate(), path.getMaxAltitudeDifference(), path.getMinAltitudeDifference(), path.getPdfUrl(), path.isPedestrian(), path.getSorting(), path.getStartAltitude(), path.getTitle(), path.getTrailmarker(), path.getRouteId());
        return getDatabase().insert(DB_TABLE, null, initialValues);
    }

    /**
     * Aggiorna una riga
     */
    public boolean update(Path path) {
        ContentValues updateValues = createContentValues(path.isCycling(),path.getDesc(), path.getDifficulty(), path.getDistance(), path.getDuration(), path.getEndAltitude(), path.isEquestrian(), path.getGpxUrl(), path.getId(), path.getImageUrl(), path.getLastUpdate(), path.getMaxAltitudeDifference(), path.getMinAltitudeDifference(), path.getPdfUrl(), path.isPedestrian(), path.getSorting(), path.getStartAltitude(), path.getTitle(), path.getTrailmarker(), path.getRouteId());
        // Matches by _id, e.g. _id=12; true when at least one row changed.
        return getDatabase().update(DB_TABLE, updateValues, FLD_ID + "=" + path.get_id(), null) > 0;
    }

    public long createOrUpdate(Path path) {
        long rowId = path.get_id();
        // A non-negative _id counts as a stored row, so 0 takes the update branch and -1 inserts.
        // On the update branch the returned value is path's own id, whatever update reports.
        if (rowId > -1) {
            update(path);
        } else {
            rowId = create(path);
        }
        return rowId;
    }

    /**
     * Cancella una riga dato l'oggetto
     *
     * @param path l'oggetto da cancellare
     * @return true se avvenuto
     */
    public boolean delete(Path path) {
        // Only path's _id is used to match.
        return getDatabase().delete(DB_TABLE, FLD_ID + "=" + path.get_id(), null) > 0;
    }

    public boolean deleteAll() {
        // A null where clause removes all rows; false when the table was already empty.
        return getDatabase().delete(DB_TABLE, null, null) > 0;
    }

    private Cursor getItemsCursor() {
        // The column order sets indexes 0 to 20, which the Path constructor calls read by
        // position. Ordering is by sorting, then title, both ascending.
        return getDatabase().query(DB_TABLE,
                new String[]{
                        FLD_ID,
                        FLD_CYCLING,
                        FLD_DESC,
                        FLD_DIFFICULTY,
                        FLD_DISTANCE,
                        FLD_DURATION,
                        FLD_ENDALTITUDE,
                        FLD_EQUESTRIAN,
                        FLD_GPXURL,
                        FLD_MYID,
                        FLD_IMAGEURL,
                        FLD_LASTUPDATE,
                        FLD_MAXALTITUDEDIFFERENCE,
                        FLD_MINALTITUDEDIFFERENCE,
                        FLD_PDFURL,
                        FLD_PEDESTRIAN,
                        FLD_SORTING,
                        FLD_STARTALTITUDE,
                        FLD_TITLE,
                        FLD_TRAILMARKER,
                        FLD_ROUTEID
                },
                null, null, null, null, FLD_SORTING + "," + FLD_TITLE + " ASC", null);
    }

    public ArrayList<Path> getItemsList() {
        ArrayList<Path> paths = new ArrayList<Path>();
        Cursor c = null;
        try {
            c = getItemsCursor();
            int numRows = c.getCount();
            // With zero rows the loop is skipped, so positioning an empty cursor does no harm.
            c.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                // The constructor takes difficulty (3) first, then _id (0), cycling (1), desc (2)
                // and the remaining columns from 4 to 20 in order. Boolean columns are read as int
                // and become true when greater than 0, and column 11 turns stored milliseconds
                // back into a Date.
                Path path = new Path(c.getString(3), c.getLong(0), (c.getInt(1) > 0), c.getString(2), c.getFloat(4), c.getLong(5), c.getInt(6), (c.getInt(7) > 0), c.getString(8), c.getLong(9), c.getString(10), new Date(c.getLong(11)), c.getInt(12), c.getInt(13), c.getString(14), (c.getInt(15) > 0), c.getInt(16), c.getInt(17), c.getString(18), c.getString(19), c.getLong(20));
                paths.add(path);
                c.moveToNext();
            }
        } catch (SQLException e) {
            // A query failure is logged and the rows read so far are returned.
            Log.e(PathDbAdapter.class.getName(), e.toString());
        } finally {
            if (c != null)
                c.close();
        }

        return paths;
    }

    private Cursor getItemCursorByRouteId(long routeId) throws SQLException {
        // Distinct rows of a single route, ordered like the full list. For routeId 3 the where
        // clause is routeId=3.
        Cursor mCursor = getDatabase().query(true, DB_TABLE,
                new String[]{
                        FLD_ID,
                        FLD_CYCLING,
                        FLD_DESC,
                        FLD_DIFFICULTY,
                        FLD_DISTANCE,
                        FLD_DURATION,
                        FLD_ENDALTITUDE,
                        FLD_EQUESTRIAN,
                        FLD_GPXURL,
                        FLD_MYID,
                        FLD_IMAGEURL,
                        FLD_LASTUPDATE,
                        FLD_MAXALTITUDEDIFFERENCE,
                        FLD_MINALTITUDEDIFFERENCE,
                        FLD_PDFURL,
                        FLD_PEDESTRIAN,
                        FLD_SORTING,
                        FLD_STARTALTITUDE,
                        FLD_TITLE,
                        FLD_TRAILMARKER,
                        FLD_ROUTEID
                },
                FLD_ROUTEID + "=" + routeId,
                null, null, null, FLD_SORTING + "," + FLD_TITLE + " ASC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Empty list when the route has no paths or the query fails; the cursor is closed in finally
     * on every path.
     */
    public ArrayList<Path> getItemsListByRouteId(long routeId) {
        ArrayList<Path> paths = new ArrayList<Path>();
        Cursor c = null;
        try {
            c = getItemCursorByRouteId(routeId);
            int numRows = c.getCount();
            c.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                Path path = new Path(c.getString(3), c.getLong(0), (c.getInt(1) > 0), c.getString(2), c.getFloat(4), c.getLong(5), c.getInt(6), (c.getInt(7) > 0), c.getString(8), c.getLong(9), c.getString(10), new Date(c.getLong(11)), c.getInt(12), c.getInt(13), c.getString(14), (c.getInt(15) > 0), c.getInt(16), c.getInt(17), c.getString(18), c.getString(19), c.getLong(20));
                paths.add(path);
                c.moveToNext();
            }
        } catch (SQLException e) {
            Log.e(PathDbAdapter.class.getName(), e.toString());
        } finally {
            if (c != null)
                c.close();
        }

        return paths;
    }

    // Cursor per leggere le righe in base al routeId
    private Cursor getItemCursor(long routeId,String diff_min, String diff_max,int dur_min, int dur_max) throws SQLException {
        // Builds a where clause of three ANDed parts: route, difficulty range, duration range.
        // diff_min must not be null, since equalsIgnoreCase is called on it. Difficulty names are
        // compared without regard to case.
        String query = FLD_ROUTEID + "=" + routeId;
        //Filtro difficoltà
        query+=" AND (";
        // Equal bounds select a single level. For "medio"/"MEDIO" the clause is
        // difficulty="Medio".
        if(diff_min.equalsIgnoreCase(diff_max))
        {
            if(diff_min.equalsIgnoreCase("FACILE"))
                query += FLD_DIFFICULTY + "=\"Facile\"";
            else if(diff_min.equalsIgnoreCase("MEDIO"))
                query += FLD_DIFFICULTY + "=\"Medio\"";
            else if(diff_min.equalsIgnoreCase("DIFFICILE"))
                query += FLD_DIFFICULTY + "=\"Difficile\"";
            else
                query+="1";
        }else if(diff_min.equalsIgnoreCase("FACILE") && diff_max.equalsIgnoreCase("MEDIO"))
        {
            // Range Facile to Medio admits both levels.
            query += FLD_DIFFICULTY + "=\"Facile\" OR "+ FLD_DIFFICULTY + "=\"Medio\"";
        }else if(diff_min.equalsIgnoreCase("MEDIO") && diff_max.equalsIgnoreCase("DIFFICILE"))
        {
            // Range Medio to Difficile admits both levels.
            query += FLD_DIFFICULTY + "=\"Medio\" OR "+ FLD_DIFFICULTY + "=\"Difficile\"";
        }else{
            // Any other pair admits all three levels, e.g. Facile to Difficile, or a reversed pair
            // such as Medio to Facile.
            query += FLD_DIFFICULTY + "=\"Facile\" OR "+ FLD_DIFFICULTY + "=\"Medio\" OR "+ FLD_DIFFICULTY + "=\"Difficile\"";
        }
        query+=")";
        //Filtro durata
        query+=" AND "+ FLD_DURATION + ">="+dur_min + " AND "+FLD_DURATION + "<="+dur_max;


        // Distinct query with the built clause, sorted like the other readers.
        Cursor mCursor = getDatabase().query(true, DB_TABLE,
                new String[]{
                        FLD_ID,
                        FLD_CYCLING,
                        FLD_DESC,
                        FLD_DIFFICULTY,
                        FLD_DISTANCE,
                        FLD_DURATION,
                        FLD_ENDALTITUDE,
                        FLD_EQUESTRIAN,
                        FLD_GPXURL,
                        FLD_MYID,
                        FLD_IMAGEURL,
                        FLD_LASTUPDATE,
                        FLD_MAXALTITUDEDIFFERENCE,
                        FLD_MINALTITUDEDIFFERENCE,
                        FLD_PDFURL,
                        FLD_PEDESTRIAN,
                        FLD_SORTING,
                        FLD_STARTALTITUDE,
                        FLD_TITLE,
                        FLD_TRAILMARKER,
                        FLD_ROUTEID
                },
                query,
                null, null, null, FLD_SORTING + "," + FLD_TITLE + " ASC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // Leggi righe dato il routeId
    public ArrayList<Path> getItemsList(long routeId,String diff_min, String diff_max,int dur_min, int dur_max) {
        ArrayList<Path> paths = new ArrayList<Path>();
        Cursor c = null;

        try {
            c = getItemCursor(routeId, diff_min, diff_max,dur_min,dur_max);
            int numRows = c.getCount();
            c.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                // Same positional mapping as in getItemsList(); the column list above must stay in
                // that order.
                Path path = new Path(c.getString(3), c.getLong(0), (c.getInt(1) > 0), c.getString(2), c.getFloat(4), c.getLong(5), c.getInt(6), (c.getInt(7) > 0), c.getString(8), c.getLong(9), c.getString(10), new Date(c.getLong(11)), c.getInt(12), c.getInt(13), c.getString(14), (c.getInt(15) > 0), c.getInt(16), c.getInt(17), c.getString(18), c.getString(19), c.getLong(20));
                paths.add(path);
                c.moveToNext();
            }
        } catch (SQLException e) {
            // On a query failure, such as a malformed clause, the error is logged and an empty or
            // partial list is returned.
            Log.e(PathDbAdapter.class.getName(), e.toString());
        } finally {
            if (c != null)
                c.close();
        }

        return paths;
    }

    // Cursor per leggere una riga dato id
    private Cursor getItemCursor(long rowId) throws SQLException {
        // Looks up a single _id; the order clause has no effect when at most one row matches.
        Cursor mCursor = getDatabase().query(true, DB_TABLE,
                new String[]{
                        FLD_ID,
                        FLD_CYCLING,
                        FLD_DESC,
                        FLD_DIFFICULTY,
                        FLD_DISTANCE,
                        FLD_DURATION,
                        FLD_ENDALTITUDE,
                        FLD_EQUESTRIAN,
                        FLD_GPXURL,
                        FLD_MYID,
                        FLD_IMAGEURL,
                        FLD_LASTUPDATE,
                        FLD_MAXALTITUDEDIFFERENCE,
                        FLD_MINALTITUDEDIFFERENCE,
                        FLD_PDFURL,
                        FLD_PEDESTRIAN,
                        FLD_SORTING,
                        FLD_STARTALTITUDE,
                        FLD_TITLE,
                        FLD_TRAILMARKER,
                        FLD_ROUTEID
                },
                FLD_ID + "=" + rowId,
                null, null, null, FLD_SORTING + "," + FLD_TITLE + " ASC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // Leggi riga dato l'id
    public Path getItem(long rowId) {
        Path result = null;
        Cursor c = null;

        try {
            c = getItemCursor(rowId);
            int numRows = c.getCount();
            // A Path is built only for exactly one match; zero rows or a query error leave null.
            if (numRows == 1) {
                c.moveToFirst();
                result = new Path(c.getString(3), c.getLong(0), (c.getInt(1) > 0), c.getString(2), c.getFloat(4), c.getLong(5), c.getInt(6), (c.getInt(7) > 0), c.getString(8), c.getLong(9), c.getString(10), new Date(c.getLong(11)), c.getInt(12), c.getInt(13), c.getString(14), (c.getInt(15) > 0), c.getInt(16), c.getInt(17), c.getString(18), c.getString(19), c.getLong(20));
            }
        } catch (SQLException e) {
            Log.e(PathDbAdapter.class.getName(), e.toString());
        } finally {
            if (c != null)
                c.close();
        }

        return result;
    }

    /**
     * Crea oggetto con nome campi - Valori campi
     */
    private ContentValues createContentValues(boolean cycling, String desc, String difficulty, float distance,long duration,int endAltitude, boolean equestrian, String gpxUrl,long myid,String imageUrl, Date lastUpdate, int maxAltitudeDifference, int minAltitudeDifference, String pdfUrl, boolean pedestrian, int sorting, int startAltitude, String title, String trailmarker, long routeId) {
        // The parameter order differs from the column order of the readers; only the keys matter
        // here, since ContentValues is matched by column name.
        ContentValues values = new ContentValues();
        // Booleans go in through ContentValues and are read back with getInt(...) > 0.
        values.put(FLD_CYCLING, cycling);
        values.put(FLD_DESC, desc);
        values.put(FLD_DIFFICULTY, difficulty);
        values.put(FLD_DISTANCE, distance);
        values.put(FLD_DURATION, duration);
        values.put(FLD_ENDALTITUDE, endAltitude);
        values.put(FLD_EQUESTRIAN, equestrian);
        values.put(FLD_GPXURL, gpxUrl);
        // myid goes to "id"; _id is never put, so update leaves the row key alone and insert does
        // not supply it.
        values.put(FLD_MYID, myid);
        values.put(FLD_IMAGEURL, imageUrl);
        // A null date puts no key, so insert writes no lastUpdate from here and update keeps the
        // stored value.
        if(lastUpdate!=null) {
            values.put(FLD_LASTUPDATE, lastUpdate.getTime());
        }
        values.put(FLD_MAXALTITUDEDIFFERENCE, maxAltitudeDifference);
        values.put(FLD_MINALTITUDEDIFFERENCE, minAltitudeDifference);
        values.put(FLD_PDFURL, pdfUrl);
        values.put(FLD_PEDESTRIAN, pedestrian);
        values.put(FLD_SORTING, sorting);
        values.put(FLD_STARTALTITUDE, startAltitude);
        values.put(FLD_TITLE, title);
        values.put(FLD_TRAILMARKER, trailmarker);
        values.put(FLD_ROUTEID, routeId);
        return values;
    }
}
