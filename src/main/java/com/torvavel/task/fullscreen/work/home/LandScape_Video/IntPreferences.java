/*
 * Reads and writes int values by key in the app's default SharedPreferences, saving each write
 * asynchronously through apply().
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IntPreferences {
    private SharedPreferences preferences;

    public IntPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
