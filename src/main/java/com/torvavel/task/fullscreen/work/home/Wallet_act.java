/*
 * Wallet screen that fills its views from "MyPref" (a Base64 avatar, name and mobile) and from
 * AppUtils (points and the video, slot, scratch and spin counts). Edit passes the avatar to
 * MainActivity through the static Extras.profileBitmap, and Withdraw targets Reddem. Both hand
 * their intent to AdLoader instead of starting it directly. onResume refreshes only the points
 * total and the toolbar.
 */
package com.torvavel.task.fullscreen.work.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdBannerLoader;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader;

import com.bumptech.glide.Glide;
import de.hdodenhof.circleimageview.CircleImageView;

public class Wallet_act extends AppCompatActivity {
    public Activity activity;
    Bitmap avatarBitmap;
    Intent nextIntent;
    SharedPreferences prefs;
    CircleImageView profileImage;
    TextView nameView;
    TextView mobileView;
    TextView pointsView;
    TextView videoView;
    TextView slotView;
    TextView scratchView;
    TextView spinView;
    Button editButton;
    Button withdrawButton;



    @Override
    public void onBackPressed() {
        // An ad is shown on every back press before the screen closes.
        new AdLoader(this).showAd();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallet_act);
        this.activity = this;
        AppUtils.setupToolbarWithBack(this.activity, AppController.getInstance().getResources().getString(R.string.wallet));

        LinearLayout adLayout = findViewById(R.id.ad_view);
        new AdBannerLoader(this, adLayout);
        this.prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        this.profileImage = findViewById(R.id.profile);
        this.nameView = findViewById(R.id.tvname);
        this.mobileView = findViewById(R.id.tvmobb);
        // The profile picture is stored as a Base64 string
        try {
            String encodedImage = this.prefs.getString("image_new", "");
            byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
            // Malformed Base64 throws and is caught here; bytes that do not form an image leave
            // the bitmap null. Both cases fall through to the null check below.
            this.avatarBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the ic_user drawable so the profile view always receives a bitmap.
        if (this.avatarBitmap == null) {
            this.avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_user);
        }
        Glide.with(this).load(this.avatarBitmap).into(this.profileImage);
        this.nameView.setText(this.prefs.getString("name", ""));
        // "mbl_new" is the value Start copies from "key_mobile".
        this.mobileView.setText(this.prefs.getString("mbl_new", ""));
        this.pointsView = findViewById(R.id.point_total);
        this.videoView = findViewById(R.id.video_tv);
        this.slotView = findViewById(R.id.slot_tv);
        this.scratchView = findViewById(R.id.scratch_tv);
        this.spinView = findViewById(R.id.spin_tv);
        this.editButton = findViewById(R.id.bt_edit);
        this.withdrawButton = findViewById(R.id.bt_Withdraw);
        this.pointsView.setText(AppUtils.getPoint());
        this.videoView.setText(AppUtils.getVideoCount());
        this.slotView.setText(AppUtils.getSlotCount());
        this.scratchView.setText(AppUtils.getScratchCount());
        this.spinView.setText(AppUtils.getSpinCount());


        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Wallet_act.this.nextIntent = new Intent(Wallet_act.this, MainActivity.class);
                // The avatar reaches the next screen through a static field rather than the
                // intent.
                Extras.profileBitmap = Wallet_act.this.avatarBitmap;
                new AdLoader(Wallet_act.this, Wallet_act.this.nextIntent);
            }
        });
        this.withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Wallet_act.this.nextIntent = new Intent(Wallet_act.this, Reddem.class);
                new AdLoader(Wallet_act.this, Wallet_act.this.nextIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshes only points, so points earned on other screens show on return; the other
        // counters keep their onCreate values until the activity is recreated.
        if (this.pointsView != null) {
            this.pointsView.setText(AppUtils.getPoint());
        }
        AppUtils.setupToolbarWithBack(this.activity, getResources().getString(R.string.wallet));
        super.onResume();
    }

}
