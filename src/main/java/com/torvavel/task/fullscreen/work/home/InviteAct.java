/*
 * Shows banner ads and an invite button that, once storage permissions are granted, saves a
 * bundled banner image to the shared media store and offers it with a fixed invite message through
 * the system share chooser. The activity field holds this instance for the toolbar helper and the
 * permission check.
 */
package com.torvavel.task.fullscreen.work.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdBannerLoader;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader2;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

public class InviteAct extends AppCompatActivity {
    Button inviteButton;
    Intent shareIntent;
    /**
     * Set in onCreate to this instance; passed to the toolbar helper and to Permissions.check.
     */
    public Activity activity;

    @Override
    public void onBackPressed() {
        new AdLoader(this).showAd();
        super.onBackPressed();
        // Applies the slide-out animation to the close started by super.onBackPressed.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_invite);
        activity = this;
        AppUtils.setupToolbarWithBack(activity, getResources().getString(R.string.inviteFriends));

        LinearLayout adLayout = findViewById(R.id.ad_view);
        new AdBannerLoader(this, adLayout);

        LinearLayout adLayout1 = findViewById(R.id.ad_view1);
        // Second ad slot, filled by AdLoader2 in ad_view1.
        new AdLoader2(this, adLayout1);

        inviteButton = findViewById(R.id.bt_invitefrd);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click animation runs at once, before the permission check.
                AppUtils.animateClick(inviteButton);
                // Both storage permissions are requested together; sharing happens only in
                // onGranted, and no other outcome is handled here.
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                Permissions.Options options = new Permissions.Options();
                options.setSettingsDialogTitle("Warning!");
                options.setRationaleDialogTitle("Info");
                // Shares the banner image together with the invite text once storage access is granted
                Permissions.check(activity, permissions, "storage permissions are required because...", options, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Decodes the bundled drawable and inserts it into the shared image
                        // collection, which returns its content Uri as text; each granted tap
                        // inserts a new copy.
                        Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(InviteAct.this.getContentResolver(), BitmapFactory.decodeResource(InviteAct.this.getResources(), R.drawable.ic_shared_banner), null, null));
                        InviteAct.this.shareIntent = new Intent(Intent.ACTION_SEND);
                        InviteAct.this.shareIntent.setType("image/*");
                        InviteAct.this.shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        InviteAct.this.shareIntent.putExtra(Intent.EXTRA_SUBJECT, InviteAct.this.getResources().getString(R.string.app_name));
                        // Subject is the app name and the body is a fixed invite message.
                        InviteAct.this.shareIntent.putExtra(Intent.EXTRA_TEXT, "\u00f0\u0178\u00a4\u2018 *Hi,* *get* *100* *Rs* *Paytm* *cash.*\n*Why* *not* *take* *15* *seconds* *to* *get* *it?*\n\u00f0\u0178\u2018\u2021\u00f0\u0178\u2019\u00b0\u00f0\u0178\u2019\u00b0 *click* *here* *to* *get* \u00f0\u0178\u2019\u00b0\u00f0\u0178\u2019\u00b0\u00f0\u0178\u2018\u2021\n\u00f0\u0178\u2018\u2030 https://play.google.com/store/apps/details?id=earnvideo.popularvideo.trendingvideo.scratchmoney.videostatus \u00e2\u00ac\u2021");
                        // Lets the receiving app read the image Uri in the stream extra.
                        InviteAct.this.shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The chooser asks the user to pick a target on every share.
                        InviteAct.this.startActivity(Intent.createChooser(InviteAct.this.shareIntent, "Share with..."));
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        // Toolbar set up again before the default resume handling.
        AppUtils.setupToolbarWithBack(activity, getResources().getString(R.string.inviteFriends));
        super.onResume();
    }
}
