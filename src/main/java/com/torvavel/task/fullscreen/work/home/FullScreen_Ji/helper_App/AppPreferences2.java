package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torvavel.task.fullscreen.work.home.AppController;

/**
 * Server settings in the default preferences of AppController: "baseUrl" (every backend),
 * "baseUrlImage" and "baseUrlVideo" (media).
 */
public class AppPreferences2 {

    private static AppPreferences2 instance;

    public static synchronized AppPreferences2 getInstance() {
        if (instance == null) {
            instance = new AppPreferences2();
        }
        return instance;
    }

    // Looked up on each call, so the preferences always belong to the current AppController.
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
