/*
 * Keeps route rows (title and last-update time) and reads them back as Route objects, through the
 * inherited getDatabase() handle. Writes go through createContentValues. createOrUpdate chooses
 * insert or update from the Route's _id. Reads select three columns in a fixed order and rebuild
 * Route objects by position, with lists sorted by title.
 */
package it.elipse.sentierivco.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import it.elipse.sentierivco.models.Route;

import java.util.ArrayList;
import java.util.Date;

public class RouteDbAdapter extends DbAdapter {
    //Fields costants
    public static final String FLD_ID = "_id";
    /**
     * Stored as milliseconds from Date.getTime(); the column name is lowercase here, unlike the
     * path table's lastUpdate.
     */
    public static final String FLD_LASTUPDATE = "lastupdate";
    public static final String FLD_TITLE = "title";
    //DB Table name
    private static final String DB_TABLE = "route";

    public RouteDbAdapter(Context context) {
        super(context);
    }

    /**
     * Crea una nuova riga
     */
    private long create(Route route) {
        // Private, reached only through createOrUpdate; the row id from insert is returned but not
        // set on route here.
        ContentValues initialValues = createContentValues(route.getLastupdate(), route.getTitle());
        return getDatabase().insert(DB_TABLE, null, initialValues);
    }

    /**
     * Aggiorna una riga
     */
    public boolean update(Route route) {
        ContentValues updateValues = createContentValues(route.getLastupdate(), route.getTitle());
        // Matches by _id; true when at least one row changed.
        return getDatabase().update(DB_TABLE, updateValues, FLD_ID + "=" + route.get_id(), null) > 0;
    }

    public long createOrUpdate(Route route) {
        long rowId = route.get_id();
        // A non-negative _id means a stored row, so 0 updates and -1 inserts. The update branch
        // returns route's own id whatever update reports.
        if (rowId > -1) {
            update(route);
        } else {
            rowId = create(route);
        }
        return rowId;
    }

    /**
     * Cancella una riga dato l'oggetto
     *
     * @param route l'oggetto da cancellare
     * @return true se avvenuto
     */
    public boolean delete(Route route) {
        return getDatabase().delete(DB_TABLE, FLD_ID + "=" + route.get_id(), null) > 0;
    }

    public boolean deleteAll() {
        // A null where clause removes all rows; false when the table was already empty.
        return getDatabase().delete(DB_TABLE, null, null) > 0;
    }

    private Cursor getItemsCursor() {
        // Positions 0 _id, 1 lastupdate, 2 title, ordered by title ascending.
        return getDatabase().query(DB_TABLE,
                new String[]{
                        FLD_ID,
                        FLD_LASTUPDATE,
                        FLD_TITLE
                },
                null, null, null, null, FLD_TITLE + " ASC", null);
    }

    public ArrayList<Route> getItemsList() {
        ArrayList<Route> routes = new ArrayList<Route>();
        Cursor c = null;
        try {
            c = getItemsCursor();
            int numRows = c.getCount();
            c.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                // Column 1 turns stored milliseconds back into a Date.
                Route route = new Route(c.getLong(0), new Date(c.getLong(1)), c.getString(2));
                routes.add(route);
                c.moveToNext();
            }
        } catch (SQLException e) {
            // A query failure is logged and the routes read so far are returned.
            Log.e(RouteDbAdapter.class.getName(), e.toString());
        } finally {
            if (c != null)
                c.close();
        }

        return routes;
    }

    // Cursor per leggere una riga dato id
    private Cursor getItemCursor(long rowId) throws SQLException {
        // Distinct query for a single _id, with the cursor placed on its first row.
        Cursor mCursor = getDatabase().query(true, DB_TABLE,
                new String[]{
                        FLD_ID, FLD_LASTUPDATE, FLD_TITLE
                },
                FLD_ID + "=" + rowId,
                null, null, null, FLD_TITLE + " ASC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // Leggi riga dato l'id
    public Route getItem(long rowId) {
        Route result = null;
        Cursor c = null;

        try {
            c = getItemCursor(rowId);
            int numRows = c.getCount();
            // A Route is built only for exactly one match; otherwise, or on a query error, the
            // result is null.
            if (numRows == 1) {
                c.moveToFirst();
                result = new Route(c.getLong(0), new Date(c.getLong(1)), c.getString(2));
            }
        } catch (SQLException e) {
            Log.e(RouteDbAdapter.class.getName(), e.toString());
        } finally {
            if (c != null)
                c.close();
        }

        return result;
    }

    /**
     * Crea oggetto con nome campi - Valori campi
     */
    private ContentValues createContentValues(Date lastUpdate, String title) {
        ContentValues values = new ContentValues();
        // A null date puts no key, so update keeps the stored time and insert writes none from
        // here.
        if(lastUpdate!=null) {
            values.put(FLD_LASTUPDATE, lastUpdate.getTime());
        }
        values.put(FLD_TITLE, title);
        return values;
    }
}
