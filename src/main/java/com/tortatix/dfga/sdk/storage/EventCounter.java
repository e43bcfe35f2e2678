/*
 * Keeps events as JSON rows in the shared events table, fetching the connection from DbStorage on
 * every call, so every method is a no-op until DbStorage.init has run. All table access is
 * serialized on the singleton. Events read back carry their row _id as id, which deleteEvent
 * matches on.
 */
package com.tortatix.dfga.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.http.JsonUtils;
import com.tortatix.dfga.sdk.manager.DbStorage;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored events, by type, in the database DbStorage opens. At most dbSize are kept: saving past
 * that drops the oldest. Before init nothing is saved and every count is 0.
 */
public class EventCounter {

    /**
     * Row cap shared by all types, set by init; 0 until then.
     */
    private int dbSize;

    public static EventCounter getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, int dbSize) {
        this.dbSize = dbSize;
    }

    private SQLiteDatabase db() {
        return DbStorage.getInstance().getDatabase();
    }

    public synchronized boolean saveEvent(Context context, Event event) {
        SQLiteDatabase db = db();
        if (db == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("type", event.getType());
        // The JSON is written before setId, so it never holds the row id; queryEvents restores it
        // from _id.
        values.put("data", JsonUtils.toJson(event));
        long id = db.insert("events", null, values);
        if (id < 0) {
            return false;
        }
        event.setId(id);
        // Keeps the newest dbSize rows of any type: with dbSize 500, the 501st save removes the
        // row with the smallest _id, whatever its type.
        db.delete("events", "_id NOT IN (SELECT _id FROM events ORDER BY _id DESC LIMIT ?)",
                new String[]{String.valueOf(dbSize)});
        return true;
    }

    public synchronized boolean deleteEvent(Context context, Event event) {
        SQLiteDatabase db = db();
        return db != null && db.delete("events", "_id = ?", new String[]{String.valueOf(event.getId())}) > 0;
    }

    /** True when every listed event was deleted. */
    public synchronized boolean deleteEvents(Context context, List<Event> list) {
        boolean all = true;
        for (Event event : list) {
            // Every event is tried even after a failure; one miss makes the result false.
            all &= deleteEvent(context, event);
        }
        return all;
    }

    public synchronized long countEvents(Context context, String type) {
        SQLiteDatabase db = db();
        // Counts rows of one type only; 0 before the database is open.
        return db == null ? 0 : DatabaseUtils.queryNumEntries(db, "events", "type = ?", new String[]{type});
    }

    public long queryCount(Context context, String type) {
        return countEvents(context, type);
    }

    /** The oldest events of the type, at most limit of them. */
    public synchronized List<Event> queryEvents(Context context, long limit, String type) {
        List<Event> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        try (Cursor cursor = db.query("events", new String[]{"_id", "data"}, "type = ?", new String[]{type},
                null, null, "_id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                Event event = JsonUtils.fromJson(cursor.getString(1), TypeToken.get(Event.class));
                if (event != null) {
                    list.add(event.setId(cursor.getLong(0)));
                } else {
                    // An unreadable row is skipped but kept, so it still counts and a batch can
                    // hold fewer than limit events.
                    Logger.error("unreadable stored event " + cursor.getLong(0));
                }
            }
        }
        return list;
    }

    private static class Holder {
        private static final EventCounter INSTANCE = new EventCounter();
    }
}
