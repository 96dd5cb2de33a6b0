package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

import android.content.Context;

import com.torvavel.task.fullscreen.work.home.SettingsStore;

/**
 * String settings of the video side (cached home lists, watch histories, LANGUAGE_DEFAULT) in the
 * default preferences. An unset key reads as "".
 */
public class AppPreferences extends SettingsStore {

    public AppPreferences(Context context) {
        super(context);
    }
}
