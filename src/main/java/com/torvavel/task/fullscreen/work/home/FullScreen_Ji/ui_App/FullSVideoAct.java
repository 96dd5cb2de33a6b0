package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torvavel.task.fullscreen.work.home.R;
import com.google.android.exoplayer2.ui.PlayerView;

import d.g.a.a.j0;
import d.g.a.a.k0;
import d.g.a.a.l;
import d.g.a.a.p0.e_2;
import d.g.a.a.t0.u;
import d.g.a.a.v0.c_2;
import d.g.a.a.w0.e0;
import d.g.a.a.w0.f_2;
import d.g.a.a.w0.k;
import d.g.a.a.w0.p;
import d.g.a.a.w0.r;
import d.g.a.a.x0.g0;

/**
 * Fullscreen player for the "video" extra URL. The "duration" extra is parsed as an int and passed
 * to the player before and after the source is set, and again on release.
 */
public class FullSVideoAct extends BaseActivity {
    private PlayerView playerView;
    private j0 player;

    private String videoUrl;
    private k.a_2 dataSourceFactory;
    private c_2 trackSelector;
    private boolean playWhenReady;
    private f_2 bandwidthMeter;

    private ImageView backButton;
    private String videoDuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_land_video);

        Bundle b = getIntent().getExtras();
        // Both extras are needed. A missing or non-numeric "duration" makes Integer.parseInt throw
        // in initializePlayer and releasePlayer.
        videoUrl = b.getString("video");
        videoDuration = b.getString("duration");


        setContentView(R.layout.act_fullscreen);
        playWhenReady = true;
        bandwidthMeter = new p();
        dataSourceFactory = new r(this,
                g0.a(this, "mediaPlayerSample"), (e0<? super k>) bandwidthMeter);

        new k0.c_2();

        backButton = findViewById(R.id.exo_controller);
    }

    private void initializePlayer() {
        playerView = findViewById(R.id.video_view);
        playerView.requestFocus();
        trackSelector = new c_2(new d.g.a.a.v0.a_2.a_3(bandwidthMeter));
        player = l.a(this, trackSelector);
        playerView.setPlayer(player);
        player.a(playWhenReady);

        u videoSource = new u(Uri.parse(videoUrl),
                dataSourceFactory, new e_2(), null, null);

        player.a((long) Integer.parseInt(videoDuration));

        player.a(videoSource);

        player.a((long) Integer.parseInt(videoDuration));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void releasePlayer() {
        if (player != null) {
            player.a((long) Integer.parseInt(videoDuration));
            // The value read here is saved in playWhenReady, which the next initializePlayer hands
            // to the new player.
            playWhenReady = player.k();
            player.a();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The threshold 23 splits the lifecycle. Above it the player is built in onStart and
        // released in onStop; at or below it, built in onResume and released in onPause. All four
        // callbacks must use the same test.
        if (g0.a > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also rebuilds when the player is null, such as after releasePlayer.
        if ((g0.a <= 23 || player == null)) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (g0.a <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (g0.a > 23) {
            releasePlayer();
        }
    }

}
