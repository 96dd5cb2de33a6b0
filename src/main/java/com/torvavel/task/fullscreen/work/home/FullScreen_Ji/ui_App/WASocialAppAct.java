package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.torvavel.task.fullscreen.work.home.BaseActivity;
import com.torvavel.task.fullscreen.work.home.R;

/**
 * Status screen of the More menu: a short text on where watched and downloaded status videos are kept.
 */
public class WASocialAppAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_info_app);
        getSupportActionBar().setTitle(R.string.txt_wa_status);
        ((TextView) findViewById(R.id.home_tv_info)).setText(R.string.txt_wa_status_text);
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
