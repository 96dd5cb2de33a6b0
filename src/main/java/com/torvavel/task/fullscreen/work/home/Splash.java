/*
 * Shows the splash layout for three seconds on a background thread, then opens Start and finishes.
 * The preference work after the thread starts runs at once on the main thread, not after the
 * delay: it seeds a default base URL if none is stored, blanks the cached home lists, forces
 * portrait orientation and saves the category and language lists with null data.
 */
package com.torvavel.task.fullscreen.work.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;

public class Splash extends AppCompatActivity {
    private AppPreferences prefsStore;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        final Context context = this;
        // Only the sleep runs off the main thread. Any exception, interruption included, is
        // ignored, and in that case Start is never opened.
        new Thread() {

            @Override
            public void run() {
                try {
                    sleep(3000);
                    Intent intent = new Intent(context, Start.class);
                    context.startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }
        }.start();



        prefsStore = new AppPreferences(getApplicationContext());
        // A default is written only when the stored value is empty, so an existing base URL
        // survives each launch.
        if (AppPreferences2.getInstance().getString("baseUrl", "").isEmpty()) {
            AppPreferences2.getInstance().putString("baseUrl", "https://api.app-backend.example");
        }

        // Cached home data is reset to empty strings on every launch.
        prefsStore.putString("homeCategory","");
        prefsStore.putString("homeLatestDataLandscape","");
        prefsStore.putString("homeLatestDataPortrait","");

        OrientationHelper.setOrientation("portrait");
        prefsStore.putString("homePopularDataLandscape","");
        prefsStore.putString("homePopularDataPortrait","");

        DeviceLayoutHelper.saveCategories(this, null, "CategoryCategory");
        DeviceLayoutHelper.saveLanguageList(this, null, "CategoryLanguage");
    }
}
