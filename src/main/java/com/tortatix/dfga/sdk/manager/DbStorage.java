/*
 * Keeps one process-wide SQLite connection for the SDK. The first init opens or creates the
 * database file, and getDatabase hands that same connection to every caller. Code that reads or
 * writes events must therefore run after init.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's database, which holds one table of stored events.
 */
public class DbStorage {

    /**
     * Set once by init and never cleared, so every caller shares it.
     */
    private SQLiteDatabase database;

    public static DbStorage getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Later calls keep the first connection and ignore their context; getWritableDatabase runs
     * onCreate when the file is new.
     */
    public synchronized void init(Context context) {
        if (database == null) {
            database = new Helper(context).getWritableDatabase();
        }
    }

    /** Null until init has run. */
    public synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "dfga_events.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps _id values rising and never reuses them, so ordering by _id
            // gives insertion order.
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static class Holder {
        private static final DbStorage INSTANCE = new DbStorage();
    }
}
