package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import com.torvavel.task.fullscreen.work.home.R;

/**
 * Status screen of the More menu: a short text on where watched and downloaded status videos are kept.
 */
public class WASocialAppAct extends MeDevAct {

    @Override
    protected int titleRes() {
        return R.string.txt_wa_status;
    }

    @Override
    protected int textRes() {
        return R.string.txt_wa_status_text;
    }
}
