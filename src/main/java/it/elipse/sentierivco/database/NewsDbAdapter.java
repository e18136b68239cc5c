/*
 * Reads and writes rows of the news table through the database handle returned by the inherited
 * getDatabase(). Writes pass a News object's title, description and link through
 * createContentValues. Reads select five columns in a fixed order and rebuild News objects by
 * column position, so each column array and the constructor calls reading it must change together.
 * The adapter keeps no state of its own beyond what it inherits, and each method acts on the
 * database at once.
 */
package it.elipse.sentierivco.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import it.elipse.sentierivco.models.News;

import java.text.ParseException;
import java.util.ArrayList;

public class NewsDbAdapter extends DbAdapter {
    //Fields costants
    public static final String FLD_ID = "_id";
    public static final String FLD_TITLE = "title";
    public static final String FLD_DESCRIPTION = "description";
    public static final String FLD_LINK = "link";
    /**
     * Only read here, never written: its text goes to the News constructor, which may throw
     * ParseException.
     */
    public static final String FLD_CREATIONDATE = "creationdate";
    //DB Table name
    private static final String DB_TABLE = "news";

    public NewsDbAdapter(Context context) {
        super(context);
    }

    /**
     * Crea una nuova riga
     */
    public long create(News nw) {
        // Only title, description and link go into the row, so creationdate gets no value from
        // this method. The new row id from insert is returned; SQLiteDatabase.insert gives -1 when
        // the row can't be written.
        ContentValues initialValues = createContentValues(nw.getTitle(), nw.getDescription(), nw.getLinkString());
        return getDatabase().insert(DB_TABLE, null, initialValues);
    }

    /**
     * Aggiorna una riga
     */
    public boolean update(News nw) {
        ContentValues updateValues = createContentValues(nw.getTitle(), nw.getDescription(), nw.getLinkString());
        // The where clause is built from the numeric id, e.g. _id=7. The result is true when at
        // least one row changed, so an id matching no row yields false.
        return getDatabase().update(DB_TABLE, updateValues, FLD_ID + "=" + nw.get_id(), null) > 0;
    }

    /**
     * Cancella una riga dato l'oggetto
     *
     * @param nw l'oggetto da cancellare
     * @return true se avvenuto
     */
    public boolean delete(News nw) {
        // Only the id of nw is used to match; its other fields are ignored.
        return getDatabase().delete(DB_TABLE, FLD_ID + "=" + nw.get_id(), null) > 0;
    }

    public boolean deleteAll() {
        // A null where clause removes all rows; the result is false when the table was already
        // empty.
        return getDatabase().delete(DB_TABLE, null, null) > 0;
    }

    private Cursor getItemsCursor() {
        // This column order fixes indexes 0 to 4 read in getItemsList; with no order clause the
        // rows come back in the database's own order.
        return getDatabase().query(DB_TABLE,
                new String[]{
                        FLD_ID,
                        FLD_TITLE,
                        FLD_DESCRIPTION,
                        FLD_LINK,
                        FLD_CREATIONDATE
                },
                null, null, null, null, null);
    }


    public ArrayList<News> getItemsList() {
        ArrayList<News> news = new ArrayList<News>();
        Cursor c = null;
        try {
            c = getItemsCursor();
            int numRows = c.getCount();
            // With zero rows the loop body never runs, so positioning an empty cursor does no
            // harm.
            c.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                try {
                    // Positions: 0 _id, 1 title, 2 description, 3 link, 4 creationdate.
                    News n = new News(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));

                    news.add(n);
                } catch (ParseException e) {
                    // A row whose date can't be parsed is logged and left out, and the cursor
                    // still advances so the rows after it are read.
                    Log.e(NewsDbAdapter.class.getName(), e.toString());
                }
                c.moveToNext();
            }
        } catch (SQLException e) {
            // On a query failure the list gathered so far is returned instead of an exception.
            Log.e(NewsDbAdapter.class.getName(), e.toString());
        } finally {
            if (c != null)
                c.close();
        }

        return news;
    }

    // Cursor per leggere una riga dato id
    private Cursor getItemCursor(long rowId) throws SQLException {
        // Distinct query limited to one _id, with the cursor placed on its first row before it is
        // returned.
        Cursor mCursor = getDatabase().query(true, DB_TABLE,
                new String[]{
                        FLD_ID, FLD_TITLE, FLD_DESCRIPTION,FLD_LINK, FLD_CREATIONDATE},
                FLD_ID + "=" + rowId,
                null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // Leggi riga dato l'id
    public News getItem(long rowId) {
        News result = null;
        Cursor c = null;

        try {
            c = getItemCursor(rowId);
            int numRows = c.getCount();
            // A News is built only for exactly one match; zero rows, a parse failure or a query
            // error leave the result null.
            if (numRows == 1) {
                c.moveToFirst();
                try {
                    result = new News(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));
                } catch (ParseException e) {
                    Log.e(NewsDbAdapter.class.getName(), e.toString());
                }
            }
        } catch (SQLException e) {
            Log.e(NewsDbAdapter.class.getName(), e.toString());
        } finally {
            if (c != null)
                c.close();
        }

        return result;
    }

    /**
     * Crea oggetto con nome campi - Valori campi
     */
    private ContentValues createContentValues(String title, String desc,
                                              String link) {
        ContentValues values = new ContentValues();
        values.put(FLD_TITLE, title);
        values.put(FLD_DESCRIPTION, desc);
        values.put(FLD_LINK, link);
        return values;
    }
}
