/*
 * Keeps downloaded-video records in a version 1 SQLite database, which also creates watch and
 * liked tables. insertVideo adds a videoid and path row to tbl_download_video. isVideoDownloaded
 * reports whether any row there has the given videoid.
 */
package com.torvavel.task.fullscreen.work.home;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoDbHelper extends SQLiteOpenHelper {

    public VideoDbHelper(Context context) {
        super(context, "Full Screen NewvideosStatus", null, 1);
    }

    public boolean insertVideo(String videoid, String videoPath) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("videoid", videoid);
        contentValues.put("videopath", videoPath);


        long result = db.insert("tbl_download_video", null, contentValues);
        // insert returns -1 on failure, so false means no row was written.
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isVideoDownloaded(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // videoid has no unique constraint, so repeated inserts add more rows and this check still
        // returns true.
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_download_video  WHERE videoid = ? ", new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // insertVideo fills only videoid and videopath, so videotitle and imagepath stay null in
        // rows it adds.
        db.execSQL("CREATE TABLE tbl_download_video(id INTEGER PRIMARY KEY,videoid TEXT,videopath TEXT,videotitle TEXT,imagepath TEXT)");
        db.execSQL("CREATE TABLE tbl_watch_video(id INTEGER PRIMARY KEY,videoid TEXT,videopath TEXT,videotitle TEXT,imagepath TEXT)");
        db.execSQL("CREATE TABLE tbl_liked_video(id INTEGER PRIMARY KEY,videoid TEXT,videopath TEXT,videotitle TEXT,videoview TEXT,imagepath TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

}
