/*
 * Static accessors over AppController's default SharedPreferences. Each getter reads one key and
 * has a default, and each setter writes its key with apply(). AppController.onCreate must already
 * have run, since that is where getInstance() gets its value.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torvavel.task.fullscreen.work.home.AppController;

/**
 * The current video mode ("portrait" or "landscape") and the app settings the server sends, in
 * the default preferences of AppController.
 */
public class OrientationHelper {

    /**
     * Fetched on every call instead of being cached, so no preferences object outlives the
     * application instance it came from.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    }

    /**
     * Reads "portrait" when unset. LastViewVideoAct picks the landscape history only when this
     * equals "landscape", ignoring case.
     */
    public static String getOrientation() {
        return prefs().getString("orientation", "portrait");
    }

    public static void setOrientation(String orientation) {
        prefs().edit().putString("orientation", orientation).apply();
    }

    public static void setAppVersion(String version) {
        prefs().edit().putString("appVersion", version).apply();
    }

    public static void setYoutubeChannel(String channel) {
        prefs().edit().putString("youtubeChannel", channel).apply();
    }

    /**
     * Both enable flags read 1 until a setter has stored a value.
     */
    public static int getLandscapeEnabled() {
        return prefs().getInt("landscapeEnabled", 1);
    }

    public static void setLandscapeEnabled(int enabled) {
        prefs().edit().putInt("landscapeEnabled", enabled).apply();
    }

    public static int getPortraitEnabled() {
        return prefs().getInt("portraitEnabled", 1);
    }

    public static void setPortraitEnabled(int enabled) {
        prefs().edit().putInt("portraitEnabled", enabled).apply();
    }

    public static boolean isTutorialShown() {
        return prefs().getBoolean("tutorialShown", false);
    }

    public static void setTutorialShown(boolean shown) {
        prefs().edit().putBoolean("tutorialShown", shown).apply();
    }
}
