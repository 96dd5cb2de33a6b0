package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The liked videos, kept whole as JSON under "videos" in the private preferences "LikeDb".
 */
public class LikeDbHelper {

    private final SharedPreferences prefs;

    public LikeDbHelper(Context context) {
        this(context, "LikeDb");
    }

    protected LikeDbHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The saved list, or an empty one; never null. */
    public ArrayList<Video> getVideos() {
        ArrayList<Video> videos = new Gson().fromJson(prefs.getString("videos", null),
                new TypeToken<ArrayList<Video>>() {}.getType());
        return videos != null ? videos : new ArrayList<Video>();
    }

    /** Replaces the whole stored list. */
    public void saveVideos(List<Video> videos) {
        prefs.edit().putString("videos", new Gson().toJson(videos)).apply();
    }
}
