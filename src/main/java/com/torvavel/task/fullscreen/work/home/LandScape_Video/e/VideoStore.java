/*
 * Keeps a SQLite database with two tables. words holds each type's search words, tagged by kind,
 * and sync holds one row per type with the server's last update value and the local time it was
 * stored. saveWords rewrites a type's words and sync row in one transaction, while needsUpdate and
 * getLastUpdate read the sync rows. loadDefaults copies the words into AppState's lists, and
 * searchSuggestions matches one type's words against typed text. words has no key, so repeated
 * words can be stored, and each read uses DISTINCT.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.e;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.Video;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Search words (titles, tags, categories, languages) of the two video types, kept for suggestions,
 * and when each type was last brought up to date.
 */
public class VideoStore extends SQLiteOpenHelper {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public VideoStore(Context context) {
        // Schema version 1; onUpgrade does nothing, so the tables exist only as onCreate makes
        // them.
        super(context, "landscape_store.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE words (type INTEGER, kind TEXT, text TEXT)");
        db.execSQL("CREATE TABLE sync (type INTEGER PRIMARY KEY, last_update INTEGER, synced_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** True when type 0 or 1 was never synced or was synced more than a day ago. */
    public boolean needsUpdate() {
        long now = System.currentTimeMillis();
        // Only types 0 and 1 are checked; a type with no sync row counts as out of date.
        for (int type = 0; type <= 1; type++) {
            try (Cursor c = getReadableDatabase().rawQuery("SELECT synced_at FROM sync WHERE type = ?",
                    new String[]{String.valueOf(type)})) {
                // Example: synced 25 hours ago gives 90,000,000 ms, above 86,400,000, so true is
                // returned.
                if (!c.moveToFirst() || now - c.getLong(0) > DAY_MS) {
                    return true;
                }
            }
        }
        return false;
    }

    public long getLastUpdate(int type) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT last_update FROM sync WHERE type = ?",
                new String[]{String.valueOf(type)})) {
            // 0 for a type that was never synced.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Replaces the words of a type and records the sync. */
    public void saveWords(int type, long lastUpdate, List<String> titles, List<String> tags, List<String> categories,
                          List<String> languages) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete, the inserts and the sync row take effect together; an exception before
        // setTransactionSuccessful makes endTransaction roll back and keep the old words.
        db.beginTransaction();
        try {
            db.delete("words", "type = ?", new String[]{String.valueOf(type)});
            insert(db, type, "title", titles);
            insert(db, type, "tag", tags);
            insert(db, type, "category", categories);
            insert(db, type, "language", languages);
            ContentValues sync = new ContentValues();
            sync.put("type", type);
            sync.put("last_update", lastUpdate);
            sync.put("synced_at", System.currentTimeMillis());
            // Replacing on the primary key keeps exactly one sync row per type.
            db.insertWithOnConflict("sync", null, sync, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void insert(SQLiteDatabase db, int type, String kind, List<String> texts) {
        for (String text : texts) {
            ContentValues row = new ContentValues();
            row.put("type", type);
            row.put("kind", kind);
            row.put("text", text);
            db.insert("words", null, row);
        }
    }

    /** Fills the word lists of AppState from the stored words. */
    public void loadDefaults() {
        // No type filter here, so each AppState list joins both types' words, without repeats and
        // in text order.
        load("title", AppState.titles);
        load("tag", AppState.tags);
        load("category", AppState.categoryNames);
        load("language", AppState.languageNames);
    }

    private void load(String kind, ArrayList<String> into) {
        // Cleared first so a reload replaces the list instead of appending to it.
        into.clear();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT text FROM words WHERE kind = ? ORDER BY text",
                new String[]{kind})) {
            while (c.moveToNext()) {
                into.add(c.getString(0));
            }
        }
    }

    /** Up to 20 distinct words of the type that contain the query, sorted. */
    public ArrayList<Video> searchSuggestions(String query, int type) {
        ArrayList<Video> suggestions = new ArrayList<>();
        // The query is wrapped in % signs to match anywhere in a word, and SQLite's LIKE ignores
        // ASCII case: "cat" finds "Category" and "Wildcat".
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT DISTINCT text FROM words WHERE type = ? AND text LIKE ? ORDER BY text LIMIT 20",
                new String[]{String.valueOf(type), "%" + query + "%"})) {
            while (c.moveToNext()) {
                // Each suggestion is a Video with only its title set, which is all
                // SuggestionAdapter reads.
                Video video = new Video();
                video.setTitle(c.getString(0));
                suggestions.add(video);
            }
        }
        return suggestions;
    }
}
