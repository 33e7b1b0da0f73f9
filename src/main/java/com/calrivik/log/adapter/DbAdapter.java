/*
 * Keeps analytics events as JSON text rows in an app-private SQLite table until they are uploaded.
 * A caller adds an event with addJSON and reads the oldest rows as one JSON array with
 * generateDataString. After a successful upload it passes the returned last id to cleanupEvents,
 * which removes that batch and every older row. Every public method is synchronized on the one
 * shared instance, so a read and the delete that follows it never interleave with another caller's
 * insert.
 */
package com.calrivik.log.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

/**
 * 事件缓存表: 上报成功前事件存放在 SQLite 中
 */
public class DbAdapter {

    private static final String TABLE_EVENTS = "events";
    private static final String KEY_DATA = "data";
    private static final String KEY_CREATED_AT = "created_at";
    private static final int DATABASE_VERSION = 1;

    /**
     * Created by the first getInstance call. Later calls return it whatever context or package
     * name they pass, so the first caller fixes the database file name.
     */
    private static DbAdapter instance;

    private final SQLiteOpenHelper mDbHelper;

    private DbAdapter(Context context, String packageName) {
        // The file name is the package name plus "_gasdk.db". The application context is used so
        // the helper never holds on to an activity.
        mDbHelper = new SQLiteOpenHelper(context.getApplicationContext(), packageName + "_gasdk.db", null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // With AUTOINCREMENT, _id grows with every insert and is never reused. That is
                // what lets cleanupEvents delete a sent batch with a single upper bound.
                db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + KEY_DATA + " TEXT NOT NULL, " + KEY_CREATED_AT + " INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Any version change drops the table, so events not yet uploaded are discarded
                // rather than migrated.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
                onCreate(db);
            }
        };
    }

    public static synchronized DbAdapter getInstance(Context context, String packageName) {
        if (instance == null) {
            instance = new DbAdapter(context, packageName);
        }
        return instance;
    }

    /**
     * @return the number of events now stored
     */
    public synchronized int addJSON(JSONObject event) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DATA, event.toString());
        values.put(KEY_CREATED_AT, System.currentTimeMillis());
        db.insert(TABLE_EVENTS, null, values);
        // The count includes rows still waiting after earlier failed uploads, not only the row
        // just inserted.
        return getCount();
    }

    public synchronized int getCount() {
        try (Cursor c = mDbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_EVENTS, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * The oldest events, at most limit of them: {last id, JSON array text}, or null when none.
     */
    public synchronized String[] generateDataString(int limit) {
        try (Cursor c = mDbHelper.getReadableDatabase().rawQuery(
                "SELECT _id, " + KEY_DATA + " FROM " + TABLE_EVENTS + " ORDER BY _id ASC LIMIT ?",
                new String[]{String.valueOf(limit)})) {
            // Each row already holds one JSON object's text, so joining rows with commas inside
            // brackets gives a JSON array without any parsing. For ids 3, 4 and 5 with a limit of
            // 2, the result is {"4", "[row3,row4]"}.
            StringBuilder data = new StringBuilder("[");
            String lastId = null;
            while (c.moveToNext()) {
                if (lastId != null) {
                    data.append(',');
                }
                lastId = c.getString(0);
                data.append(c.getString(1));
            }
            // An empty table, or a limit of 0, leaves lastId null and returns null, which ends the
            // caller's flush loop.
            return lastId == null ? null : new String[]{lastId, data.append(']').toString()};
        }
    }

    /**
     * Removes the events up to and including lastId.
     */
    public synchronized void cleanupEvents(String lastId) {
        // Batches are read in ascending _id order, so deleting up to a batch's last id removes
        // exactly that batch plus any older rows.
        mDbHelper.getWritableDatabase().delete(TABLE_EVENTS, "_id <= ?", new String[]{lastId});
    }

    public synchronized void deleteAll() {
        mDbHelper.getWritableDatabase().delete(TABLE_EVENTS, null, null);
    }
}
