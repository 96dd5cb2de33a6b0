/*
 * Entry screen after the splash. It shows the ad network's splash and two ad areas, plus a start
 * image. Once storage and camera permissions are both granted, a tap goes to Onedetail when the
 * "active" flag in "MyPref" is true, and to LoginAct otherwise. Without both permissions a tap
 * only requests them, and a later tap after granting is what moves on.
 */
package com.torvavel.task.fullscreen.work.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdBannerLoader;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdViewLoader;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class Start extends AppCompatActivity {

    SharedPreferences prefs;
    public Activity activity;

    ImageView startImage;

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns without asking on versions before LOLLIPOP, or when both permissions are already
     * held; otherwise it requests both together under request code 2001.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (hasStoragePermission() && hasCameraPermission()) {
            return;
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2001);
    }

    /**
     * For an active user, the editor writes "image_new" and "name" back unchanged and copies
     * "key_mobile" into "mbl_new", which Wallet_act shows as the mobile number. The write is
     * applied after the next activity has been started.
     */
    private void openNextScreen() {
        AppUtils.animateClick(this.startImage);
        if (this.prefs.getBoolean("active", false)) {
            startActivity(new Intent(this.activity, Onedetail.class));
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("image_new", this.prefs.getString("image_new", ""));
            editor.putString("name", this.prefs.getString("name", ""));
            editor.putString("mbl_new", this.prefs.getString("key_mobile", ""));
            editor.apply();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            startActivity(new Intent(this.activity, LoginAct.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        this.activity = this;

        // Shows the ad network's splash in portrait with the app name and logo, passing along the
        // saved state bundle.
        StartAppAd.showSplash(this, bundle,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.OCEAN)
                        .setAppName(getResources().getString(R.string.app_name))
                        .setLogo(R.drawable.logo)
                        .setOrientation(SplashConfig.Orientation.PORTRAIT)
        );

        startImage = findViewById(R.id.start_iv);

        LinearLayout adLayout = findViewById(R.id.ad_view);
        LinearLayout adLayout1 = findViewById(R.id.ad_view1);
        new AdBannerLoader(this, adLayout);
        new AdViewLoader(this, adLayout1);
        // "MyPref" is the same file Wallet_act reads.
        this.prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        this.startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both permissions must be held; missing either one sends the tap to the request
                // path instead.
                if (Start.this.hasStoragePermission() && Start.this.hasCameraPermission()) {
                    Start.this.openNextScreen();
                } else {
                    Start.this.requestPermissions();
                }
            }
        });
    }
}
