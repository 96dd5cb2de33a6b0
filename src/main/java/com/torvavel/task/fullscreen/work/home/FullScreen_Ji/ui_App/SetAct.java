package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.torvavel.task.fullscreen.work.home.BaseActivity;
import com.torvavel.task.fullscreen.work.home.R;

/**
 * Settings screen of the More menu. The only setting the app keeps, the content languages, is chosen on the home screen, so this shows where.
 */
public class SetAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_info_app);
        getSupportActionBar().setTitle(R.string.txt_settings);
        ((TextView) findViewById(R.id.home_tv_info)).setText(R.string.txt_settings_text);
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
