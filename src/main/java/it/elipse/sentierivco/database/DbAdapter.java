/*
 * Base of the table adapters. open builds a DatabaseHelper and keeps its writable database, which
 * subclasses reach through getDatabase; close closes the helper. open must therefore come before
 * getDatabase or close.
 */
package it.elipse.sentierivco.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table adapters: opens and closes the application database through DatabaseHelper.
 */
public class DbAdapter {
    private Context context;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public DbAdapter(Context context) {
        this.context = context;
    }

    public DbAdapter open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    protected SQLiteDatabase getDatabase() {
        return database;
    }
}
