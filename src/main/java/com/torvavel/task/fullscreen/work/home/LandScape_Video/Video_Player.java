/*
 * Plays the "Video" extra with ExoPlayer and shows the "Image" picture until the first frame
 * renders. A download button appears only when the source starts with "http". download looks the
 * source up in VideoCache to learn its type, builds a path in that type's folder and queues it on
 * the app's shared downloader. The downloading flag refuses a second request until onCompleted or
 * onError clears it, and both callbacks hide the progress text. The player is paused in onPause
 * and released in onDestroy.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.torvavel.task.fullscreen.work.home.AppController;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.Video;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.VideoCache;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.AppState;

import java.io.File;

/**
 * Plays one video (extras "Video", "Title", "Image") and saves an online one into the folder the
 * saved-files page reads for its type.
 */
public class Video_Player extends AppCompatActivity {
    /**
     * Built in onCreate and released in onDestroy; each screen has its own player.
     */
    private SimpleExoPlayer player;
    private String video;
    private String title;
    private TextView txtDownloadProgress;
    /**
     * Set just before enqueueing and cleared in either final callback; it guards against a second
     * tap.
     */
    private boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        video = getIntent().getStringExtra("Video");
        title = getIntent().getStringExtra("Title");
        ((TextView) findViewById(R.id.txtVideoTitle)).setText(title);
        final ImageView imgThumb = findViewById(R.id.imgThumb);
        Glide.with(this).load(getIntent().getStringExtra("Image")).into(imgThumb);
        txtDownloadProgress = findViewById(R.id.txtDownloadProgress);
        View imgDownload = findViewById(R.id.imgDownload);
        // A local path, such as one sent by the saved-files page, gets no download button because
        // it is already on the device.
        imgDownload.setVisibility(video.startsWith("http") ? View.VISIBLE : View.GONE);
        imgDownload.setOnClickListener(v -> download());

        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.playerView)).setPlayer(player);
        // The thumbnail covers the player view until the first frame is drawn, then it is hidden.
        player.addListener(new Player.Listener() {
            @Override
            public void onRenderedFirstFrame() {
                imgThumb.setVisibility(View.GONE);
            }
        });
        player.setMediaItem(MediaItem.fromUri(video));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void download() {
        if (downloading) {
            Toast.makeText(this, "Already downloading", Toast.LENGTH_SHORT).show();
            return;
        }
        int type = AppState.fullScreenType;
        // A source not found in the cache keeps the full-screen type, so it is saved in the top
        // folder.
        for (Video item : VideoCache.getInstance().getVideos()) {
            if (video.equals(item.getVideo())) {
                type = item.getType();
                break;
            }
        }
        // The same folders LocalVideoLoader lists for the two types.
        String folder = Environment.getExternalStorageDirectory() + "/" + getString(R.string.dir_name) + "/";
        // Only landscape files go into the subfolder named by the landscape string; full-screen
        // files stay at the top.
        if (type != AppState.fullScreenType) {
            folder += getString(R.string.landscape);
        }
        File dir = new File(folder);
        dir.mkdirs();
        // Characters other than letters, digits, space, underscore and hyphen become underscores:
        // "My clip: 2!" gives "<millis>_VIDEO_My clip_ 2_.mp4". The millisecond prefix keeps two
        // saves of one title apart.
        String name = System.currentTimeMillis() + "_VIDEO_" + title.replaceAll("[^A-Za-z0-9 _-]", "_") + ".mp4";
        // Set before the request is queued, so a tap while it is queued is refused too.
        downloading = true;
        showProgress(0);
        // Through the app's downloader, in the group BackgroundService clears when the task is removed.
        Request request = new Request(video, new File(dir, name).getPath());
        request.setGroupId(AppController.downloadGroupId);
        AppController.getInstance().downloader.enqueue(request, new FetchListener() {
            @Override
            public void onProgress(Download download) {
                // Negative progress values are shown as 0 %.
                showProgress(Math.max(download.getProgress(), 0));
            }

            @Override
            public void onCompleted(Download download) {
                downloading = false;
                txtDownloadProgress.setVisibility(View.GONE);
                Toast.makeText(Video_Player.this, "Video saved", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Download download, Throwable throwable) {
                downloading = false;
                txtDownloadProgress.setVisibility(View.GONE);
                // Removes the partial file at the download's path, so the saved-files page does
                // not list a broken file.
                new File(download.getFile()).delete();
                Toast.makeText(Video_Player.this, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showProgress(int percent) {
        txtDownloadProgress.setVisibility(View.VISIBLE);
        txtDownloadProgress.setText("Downloading " + percent + " %");
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        // The player is freed before the activity's own teardown.
        player.release();
        super.onDestroy();
    }
}
