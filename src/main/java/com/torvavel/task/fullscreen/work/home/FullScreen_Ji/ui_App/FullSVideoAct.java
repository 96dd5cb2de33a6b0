/*
 * Plays one video full screen with ExoPlayer. onCreate reads the "video" URL and the "duration"
 * extra and builds a data source factory. The player is created in onStart and released in onStop
 * on API levels above 23, and in onResume and onPause on 23 and below. Each initialization builds
 * a progressive media source from the URL and seeks to the parsed "duration" value in
 * milliseconds. playWhenReady carries the play or pause state across a release and re-creation.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.BaseActivity;
import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class FullSVideoAct extends BaseActivity {
    private PlayerView playerView;
    private SimpleExoPlayer player;

    private String videoUrl;
    private DataSource.Factory dataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private boolean playWhenReady;
    private BandwidthMeter bandwidthMeter;

    private ImageView backButton;
    private String videoDuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_land_video);

        Bundle extras = getIntent().getExtras();
        // Both extras must be present. "duration" is a string that Integer.parseInt reads at every
        // seek, so it must hold a whole number of milliseconds.
        videoUrl = extras.getString("video");
        videoDuration = extras.getString("duration");


        // This layout replaces the one set above, so the views found afterwards come from
        // act_fullscreen.
        setContentView(R.layout.act_fullscreen);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is cast to TransferListener, so every read through this factory
        // reports to it.
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        // The click listener is attached in initializePlayer.
        backButton = findViewById(R.id.exo_controller);
    }

    private void initializePlayer() {
        playerView = findViewById(R.id.video_view);
        playerView.requestFocus();
        trackSelector = new DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory());
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);

        MediaSource videoSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(
                dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(Uri.parse(videoUrl));

        // Seeks both before and after prepare, to the same parsed position.
        player.seekTo(Integer.parseInt(videoDuration));

        player.prepare(videoSource);

        player.seekTo(Integer.parseInt(videoDuration));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void releasePlayer() {
        if (player != null) {
            player.seekTo(Integer.parseInt(videoDuration));
            // The play state is saved before release so that the next initializePlayer restores
            // it.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            // Null marks the player as released; onResume checks for it.
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop; on 23 and below, from onResume to
        // onPause.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also builds a player on newer API levels if none exists when the activity resumes.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

}
