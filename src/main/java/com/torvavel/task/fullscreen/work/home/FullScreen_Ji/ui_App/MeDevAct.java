package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.torvavel.task.fullscreen.work.home.BaseActivity;
import com.torvavel.task.fullscreen.work.home.R;

/**
 * About screen of the More menu: a short text about the app and its contact address. The other
 * text screens of the menu show theirs the same way.
 */
public class MeDevAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_info_app);
        getSupportActionBar().setTitle(titleRes());
        ((TextView) findViewById(R.id.home_tv_info)).setText(textRes());
    }

    protected int titleRes() {
        return R.string.txt_about_us;
    }

    protected int textRes() {
        return R.string.txt_about_us_text;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
