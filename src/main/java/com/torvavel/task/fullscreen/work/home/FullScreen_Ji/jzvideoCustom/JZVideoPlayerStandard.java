package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.jzvideoCustom;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FullSVideoAct;

/**
 * The row player of the portrait list: the thumbnail with a play icon over a VideoView. A tap on
 * the play icon stops whichever player is playing and plays this one's URL; the thumbnail goes
 * once the video is prepared. The corner icon continues the video in FullSVideoAct.
 */
public class JZVideoPlayerStandard extends FrameLayout {

    private static JZVideoPlayerStandard playing;

    public ImageView thumbImageView;
    private final VideoView videoView;
    private final ImageView playButton;
    private String url;

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                thumbImageView.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                playButton.setVisibility(View.VISIBLE);
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                play();
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FullSVideoAct.class);
                intent.putExtra("video", url);
                intent.putExtra("duration", String.valueOf(videoView.getCurrentPosition()));
                releaseAllVideos();
                getContext().startActivity(intent);
            }
        });
    }

    /** A new URL for this row; objects[0] is the title (used as the thumbnail's description). */
    public void setUp(String url, int screen, Object... objects) {
        if (playing == this) {
            releaseAllVideos();
        }
        this.url = url;
        thumbImageView.setContentDescription(objects.length > 0 ? String.valueOf(objects[0]) : null);
    }

    private void play() {
        releaseAllVideos();
        playing = this;
        playButton.setVisibility(View.GONE);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /** Stops the playing row, if any, and shows its thumbnail and play icon again. */
    public static void releaseAllVideos() {
        if (playing != null) {
            playing.videoView.stopPlayback();
            playing.thumbImageView.setVisibility(View.VISIBLE);
            playing.playButton.setVisibility(View.VISIBLE);
            playing = null;
        }
    }
}
