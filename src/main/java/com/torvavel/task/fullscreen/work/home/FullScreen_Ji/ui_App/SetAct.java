package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import com.torvavel.task.fullscreen.work.home.R;

/**
 * Settings screen of the More menu. The only setting the app keeps, the content languages, is chosen on the home screen, so this shows where.
 */
public class SetAct extends MeDevAct {

    @Override
    protected int titleRes() {
        return R.string.txt_settings;
    }

    @Override
    protected int textRes() {
        return R.string.txt_settings_text;
    }
}
