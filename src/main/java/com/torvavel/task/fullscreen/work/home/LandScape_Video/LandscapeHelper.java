package com.torvavel.task.fullscreen.work.home.LandScape_Video;

import android.content.Context;

/**
 * Holds the application context for the landscape section.
 */
public class LandscapeHelper {

    private final Context context;

    public LandscapeHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
