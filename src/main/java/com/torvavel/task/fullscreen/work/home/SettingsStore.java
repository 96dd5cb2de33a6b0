/*
 * Thin wrapper over the context's default SharedPreferences for reading and writing int and string
 * values. Writes use apply, so they are saved in the background while later reads on the same
 * prefs see the new value at once.
 */
package com.torvavel.task.fullscreen.work.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsStore {
    private SharedPreferences prefs;

    public SettingsStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * A missing key yields an empty string rather than null.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
