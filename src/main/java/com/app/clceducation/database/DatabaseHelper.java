/*
 * Keeps a local record of which news items have been read, in one SQLite table "news" that holds a
 * news id and a 0/1 read flag. A single shared helper comes from getInstance. Each method opens
 * the database, does its work and closes it before returning. getNewsReadStatus turns the table
 * into a map from news id to read state for lookups.
 */
package com.app.clceducation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.clceducation.util.Logger;

import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance = null;
    /**
     * Schema version passed to SQLiteOpenHelper; onUpgrade does nothing, so raising it leaves the
     * table as it is.
     */
    private static int version = 1;

    private DatabaseHelper(Context context) {
        this(context, "clcdata.db", null, version);
    }

    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Creates the instance on the first call; later calls return that same instance and ignore
     * their context.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE \"news\" (\"_id\" INTEGER PRIMARY KEY NOT NULL , \"news_id\" INTEGER NOT NULL, \"news_is_read\" INTEGER NOT NULL) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void logNewsId(int newsId) {
        Logger.logWithThreadInfo("newsId :" + newsId);
    }

    public void updateNewsRead(int newsId, int isRead) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Any positive isRead is stored as 1 and everything else as 0, so 5 and 1 both mean read,
        // while 0 and -1 both mean unread.
        values.put("news_is_read", (isRead > 0 ? 1 : 0));
        // Matches on news_id, not on the _id key, and changes no row if that id was never
        // inserted.
        db.update("news", values,
                "news_id" + "=" + newsId, null);
        logNewsId(newsId);
        db.close();
    }

    public void insertNews(int newsId, int isRead) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("news_id", newsId);
        values.put("news_is_read", (isRead > 0 ? 1 : 0));
        // Each call adds a new row; news_id has no unique constraint, so inserting the same id
        // twice keeps both rows.
        db.insert("news", null, values);
        db.close();
    }

    public void clearNews() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("news", null, null);
        db.close();
    }

    public HashMap<Integer, Boolean> getNewsReadStatus() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("news", new String[]{"news_id", "news_is_read"},
                null, null, null, null, null);
        HashMap<Integer, Boolean> map = new HashMap<>();
        // Columns come back in projection order, news_id then news_is_read; when a news_id
        // repeats, the row read last wins in the map.
        while (cursor.moveToNext()) {
            int index = 0;
            int newsId = cursor.getInt(index++);
            boolean isRead = cursor.getInt(index++) > 0;
            map.put(newsId, isRead);
        }
        cursor.close();
        db.close();
        return map;
    }
}
