package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torvavel.task.fullscreen.work.home.AppController;
import com.torvavel.task.fullscreen.work.home.AppUtils;
import com.torvavel.task.fullscreen.work.home.CircleProgressBar;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AnimBtn;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DownloadDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.LikeDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid.Media_Table;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid.VideosCategory;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid.VideosLanguage;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.LandscapeVideoAct;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.SettingsStore;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.like.LikeButton;

import com.bumptech.glide.RequestBuilder;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class VideoDetailFragment extends BaseFragment {

    /**
     * Static, so it holds the Video of whichever instance ran onCreateView last; the like
     * handlers, the share and download counters, toggleFavorite, saveLocalCopy and getCurrentVideo
     * all read or write this one shared object.
     */
    public static Video currentVideo;
    /**
     * Static and shared by every instance: starting a reward run or pausing any instance cancels
     * the single timer this field points to, whichever instance started it.
     */
    public static CountDownTimer rewardTimer;
    /**
     * Maps each power of 1000 to its suffix; formatCount uses floorEntry to pick the largest key
     * not above the value, so 1234567 finds 1000000 and "M".
     */
    private static final NavigableMap<Long, String> magnitudeSuffixes = new TreeMap<>();
    private ImageView shareInstagramIcon;
    private ImageView shareMessengerIcon;
    private ImageView shareSnapchatIcon;
    private ImageView shareTwitterIcon;
    private ImageView shareWhatsappIcon;
    /**
     * Live like count shown in likesView; it starts from videoLikes and moves with each like,
     * unlike and favourite refresh, while videoLikes keeps the value the video arrived with.
     */
    public int likeCount;
    private int videoLikes;
    /**
     * Absolute path of an on-device copy, taken from the Video's local field or set by setupPlayer
     * when it finds the expected file; when set, setupPlayer plays it instead of the stream and
     * onPostExecute shares it when no task has set downloadedFilePath.
     */
    public String localPath;
    private DataSource.Factory dataSourceFactory;
    private AnimBtn viewButton;
    private ProgressBar downloadProgressBar;
    private RelativeLayout allOptionsLayout;
    private RelativeLayout shareDownloadLayout;
    public int shareCount;
    private Media_Table mediaTable;
    /**
     * Set only by DownloadShareTask.doInBackground once the file is in place; nothing in this
     * class clears it, so after one task sets it every later task's onPostExecute takes the branch
     * that uses this path.
     */
    public String downloadedFilePath;
    private RelativeLayout downloadLayout;
    private RelativeLayout thumbLayout;
    private RelativeLayout progressLayout;
    private int videoShares;
    private com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;
    private AnimBtn shareVideoButton;
    /**
     * A separate control bar, found in setupPlayer and bound to the same player as playerView.
     */
    PlayerControlView playerControls;
    private String videoTags;
    private TextView titleView;
    public TextView likesView;
    public String videoTitle;
    private PlayerView playerView;
    /**
     * Carried across player rebuilds: findViews sets it true, releasePlayer saves the player's
     * current value and setupPlayer applies it to the new player.
     */
    private boolean playWhenReady;
    public int downloadCount;
    private TextView progressText;
    public TextView sharesView;
    public SimpleExoPlayer player;
    public TextView downloadsView;
    private AppPreferences prefs;
    public String videoMimeType;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    public String videoUrl;
    public ImageView thumbImageView;
    public AnimBtn downloadButton;
    private List<VideosCategory> videoCategories;
    private LikeButton likeButton;
    private List<VideosLanguage> videoLanguages;
    private AnimBtn shareButton;
    private View rootView;

    private boolean commentEnabled;
    private int viewCount;
    /**
     * Copied from the Video in onCreateView; toggleFavorite and saveLocalCopy put this and the
     * neighbouring video fields into the Video they store.
     */
    private String videoDescription;
    private int videoDownloads;
    private int videoEnabled;
    private ImageView shareFacebookIcon;
    public String fileExtension;
    public int videoId;
    private String videoCreated;
    private final String logTag = LandscapeVideoAct.class.getSimpleName();
    /**
     * Folder for downloaded videos, ending in a slash so a file name can be appended directly;
     * filled by ensureDownloadDirectory.
     */
    public String downloadDirectory;
    /**
     * Counts timer callbacks in the current reward run and drives the ring's percentage;
     * startRewardTimer resets it to 0.
     */
    int rewardTicks = 0;
    /**
     * True once the video is found in the stored download list or a download task reports success;
     * while true, the download row and download button start nothing.
     */
    Boolean downloadComplete = false;
    /**
     * Set only through setLoading around each DownloadShareTask; every task launch from a tap is
     * gated on it, so a second tap during a running task starts nothing.
     */
    public Boolean loading = false;
    /**
     * viewCount as it came from the Video, before this opening's view is added to currentVideo.
     */
    private int initialViewCount;

    static {
        // Keys run from 10^3 to 10^18; 10^18 is the largest power of 1000 a long can hold, so
        // every value of 1000 or more finds an entry.
        magnitudeSuffixes.put(1000L, "k");
        magnitudeSuffixes.put(1000000L, "M");
        magnitudeSuffixes.put(1000000000L, "G");
        magnitudeSuffixes.put(1000000000000L, "T");
        magnitudeSuffixes.put(1000000000000000L, "P");
        magnitudeSuffixes.put(1000000000000000000L, "E");
    }

    /**
     * Ring filled by the reward timer from 0 to 100.
     */
    CircleProgressBar rewardProgress;
    /**
     * Switched to the coin-earned drawable when a reward run finishes.
     */
    private ImageView coinIcon;
    /**
     * Holds the reward_coins total; created in onCreateView, before onResume can build a player
     * that starts a timer.
     */
    SettingsStore preferences;

    // Fills the progress ring over 15 seconds of playback, then credits 10 coins.
    private void startRewardTimer() {
        // The ring starts again from empty even when a previous run was partway through.
        rewardProgress.setProgress(0);
        // One timer at a time: a ready state reported again (after buffering, a seek, or pause
        // and play) starts the count over.
        if (rewardTimer != null) rewardTimer.cancel();
        rewardTicks = 0;
        // 15000 ms in total with a callback every 1000 ms; CountDownTimer calls onTick on each
        // interval while time remains and onFinish at the end.
        rewardTimer = new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {

                Log.v("Log_tag", "Tick of Progress" + rewardTicks + millisUntilFinished);
                rewardTicks++;
                // Integer math on the tick count: after 6 ticks the ring shows 6 * 100 / 15 = 40;
                // onFinish sets 100 whatever count was reached.
                rewardProgress.setProgress(rewardTicks * 100 / 15);

            }

            // Runs only when the 15 seconds pass without the timer being cancelled by a new ready
            // report or by onPause.
            public void onFinish() {
                rewardTicks++;
                rewardProgress.setProgress(100);
                Log.e(logTag, "CoinAdded: ");
                coinIcon.setImageResource(R.drawable.iconcoin_true);
                Toast.makeText(getActivity(), "You get 10 coins.", Toast.LENGTH_SHORT).show();
                // Three tallies grow on each finish: the reward_coins int in SettingsStore by 10,
                // the AppUtils points by 10, and the videoCount string preference by 1; that
                // preference is parsed with Integer.parseInt, so it has to hold digits or this
                // throws.
                preferences.putInt("reward_coins", (preferences.getInt("reward_coins", 0) + 10));
                AppUtils.addPoints(10);
                AppUtils.putStringPref("videoCount", String.valueOf(Integer.parseInt(AppUtils.getVideoCount()) + 1));
                // Constructed with the activity and a null second argument and not kept; nothing
                // here refers to the instance again.
                new AdLoader(getActivity(), null);
            }
        };
        rewardTimer.start();
    }

    /**
     * This is set by onPause. While it is true, a ready player starts no reward timer.
     */
    Boolean pausedFlag = false;

    /**
     * Returns the static currentVideo, which is the Video of the last instance to run
     * onCreateView.
     */
    public static Video getCurrentVideo() {
        return currentVideo;
    }

    /**
     * Shows the thumbnail layer over the player until FirstFrameListener hides it, then fills the
     * title and the counters; likes, downloads and shares go through formatCount while views are
     * shown as the raw number.
     */
    private void bindVideoInfo() {
        thumbLayout.setVisibility(View.VISIBLE);
        thumbImageView.setVisibility(View.VISIBLE);
        String baseUrl = AppPreferences2.getInstance().getString("baseUrlImage", "");
        // Thumbnail address is the baseUrlImage preference, empty when unset, followed by the
        // media table's relative url; the placeholder drawable shows until the image arrives.
        RequestBuilder request = com.bumptech.glide.Glide.with(activity).load(baseUrl + mediaTable.getUrl()).placeholder(R.drawable.fun_lyrical_bg_trans).centerCrop();
        // Glide's thumbnail(0.5f) requests a half-size preview alongside the full load.
        request.thumbnail(0.5f);
        ((RequestBuilder) request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)).into(thumbImageView);
        titleView.setText(videoTitle);
        likesView.setText(formatCount(likeCount));
        downloadsView.setText(formatCount(downloadCount));
        sharesView.setText(formatCount(shareCount));
        // Uses viewCount as read at open, so the view added to currentVideo in onCreateView is not
        // part of the number shown.
        viewsView.setText("" + viewCount);
    }

    /**
     * Registered on the player in setupPlayer; only onRenderedFirstFrame acts, hiding the
     * thumbnail once real video is on screen, so the thumbnail covers the player while it loads.
     */
    class FirstFrameListener implements com.google.android.exoplayer2.video.VideoListener {
        FirstFrameListener() {
        }

        public void onRenderedFirstFrame() {
            VideoDetailFragment.this.thumbImageView.setVisibility(View.GONE);
            Log.d("onRenderFF", "called");
        }

        public void onSurfaceSizeChanged(int width, int height) {
        }

        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }
    }

    /**
     * Must run after onCreateView has set videoId, because the like state is looked up by it, and
     * before setupClickListeners and bindVideoInfo, which use the views found here.
     */
    private void findViews() {
        rewardProgress = rootView.findViewById(R.id.mPointProgreesbar);
        coinIcon = rootView.findViewById(R.id.mFloatingActionButtonCoin);
        thumbImageView = rootView.findViewById(R.id.image_view_video_fragement_video);
        thumbLayout = rootView.findViewById(R.id.relative_layout_fragement_video_thum);
        likesView = rootView.findViewById(R.id.text_view_reaction_count);
        downloadsView = rootView.findViewById(R.id.tv_download_count);
        sharesView = rootView.findViewById(R.id.tv_share_count);
        viewsView = rootView.findViewById(R.id.tv_view_count_video);
        shareDownloadLayout = rootView.findViewById(R.id.mRelShareDownload);
        allOptionsLayout = rootView.findViewById(R.id.mRelAllOption);
        downloadLayout = rootView.findViewById(R.id.rel_download);
        downloadButton = rootView.findViewById(R.id.btn_download_video);
        viewButton = rootView.findViewById(R.id.mIvView);
        downloadProgressBar = rootView.findViewById(R.id.mProgress);
        progressText = rootView.findViewById(R.id.tv_progress_video);
        progressLayout = rootView.findViewById(R.id.relative_layout_progress_fragement_video);

        RelativeLayout mainLayout = rootView.findViewById(R.id.relative_layout_main);

        shareWhatsappIcon = rootView.findViewById(R.id.iv_share_whatsapp);
        shareMessengerIcon = rootView.findViewById(R.id.iv_share_messenger);
        shareMessengerIcon = rootView.findViewById(R.id.iv_share_messenger);
        shareFacebookIcon = rootView.findViewById(R.id.iv_share_facebook);
        shareInstagramIcon = rootView.findViewById(R.id.iv_share_instagram);
        shareTwitterIcon = rootView.findViewById(R.id.iv_share_twitter);
        shareSnapchatIcon = rootView.findViewById(R.id.iv_share_snapshat);
        shareButton = rootView.findViewById(R.id.btn_share_video);

        likeButton = rootView.findViewById(R.id.btn_fav_video);
        shareVideoButton = rootView.findViewById(R.id.share_video);
        titleView = rootView.findViewById(R.id.text_view_fragement_video_title);

        // The like button's starting state comes from the stored favourites: liked when any stored
        // Video has this id; a null list counts as no favourites.
        ArrayList<Video> favorites = new LikeDbHelper(activity).getVideos();
        Boolean isFavorite = false;
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        for (int i = 0; i < favorites.size(); i++) {
            Video item = favorites.get(i);
            if (item.getId() == videoId) {
                isFavorite = true;
            }
        }

        if (!isFavorite) {
            likeButton.setLiked(false);
        } else {
            likeButton.setLiked(true);
        }
        // Also prepares what setupPlayer needs: the play-on-ready flag and a data source factory.
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is passed as the factory's TransferListener so it observes each
        // transfer the player makes.
        dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
    }

    /**
     * Called from onResume, so each resume builds a fresh player after onPause released the old
     * one; it relies on dataSourceFactory from findViews and on videoUrl, videoTitle and
     * fileExtension from onCreateView.
     */
    private void setupPlayer() {

        playerView = rootView.findViewById(R.id.video_view);
        playerView.requestFocus();
        playerView.setVisibility(View.VISIBLE);
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory());
        // A timeout of 0 keeps the controller up once shown instead of hiding it after a delay,
        // and with auto show off playback events do not bring it up.
        playerView.setControllerShowTimeoutMs(0);
        player = new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        playerView.setControllerAutoShow(false);
        // Applies the value releasePlayer saved, so a player the user had paused stays paused
        // after the rebuild.
        player.setPlayWhenReady(playWhenReady);

        playerControls = rootView.findViewById(R.id.controls);
        playerControls.setPlayer(player);
        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        // The stream source is built first from videoUrl and replaced below when a local copy
        // exists.
        com.google.android.exoplayer2.source.MediaSource mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(Uri.parse(videoUrl));

        // Makes sure downloadDirectory is set before the file name below is built from it.
        ensureDownloadDirectory();

        // Expected download name: the title with each "/" turned into "_", then "_", the id, "."
        // and the extension; title "a/b", id 42 and "mp4" give downloadDirectory + "a_b_42.mp4",
        // the same name doInBackground writes, so a finished download is found on the next resume.
        if (new File(downloadDirectory + videoTitle.toString().replace("/", "_") + "_" +
                videoId + "." + fileExtension).exists()) {

            File path = new File(downloadDirectory + videoTitle.toString().replace("/", "_")
                    + "_" + videoId + "." + fileExtension);

            // Also recorded on the shared Video, so readers of currentVideo see the local path.
            currentVideo.setLocal(path.getAbsolutePath());

            localPath = path.getAbsolutePath();
        }

        // Prefer the already downloaded copy over streaming.
        if (localPath != null) {

            Log.v("this is path", localPath);

            // The local file is read through the FileProvider authority package name plus
            // ".provider"; getUriForFile throws IllegalArgumentException when the path lies
            // outside the roots configured for that provider.
            mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".provider", new File(localPath)));
        }

        // With playWhenReady true the player starts as soon as enough is buffered.
        player.prepare(mediaSource);

        // The first-frame listener hides the thumbnail; the event listener below starts reward
        // runs.
        player.addVideoListener(new FirstFrameListener());
        player.addListener(new Player.EventListener() {
            public void onLoadingChanged(boolean isLoading) {
                Log.d("onRenderFF", "called");
            }

            public void onPositionDiscontinuity(int reason) {
            }

            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
            }

            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
            }

            // Each ready report while pausedFlag is false starts a fresh timer and
            // replaces the static rewardTimer reference.
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The test is on playbackState alone; the playWhenReady argument, which shadows
                // the field of the same name, is not consulted.
                if (playbackState == Player.STATE_READY) {
                    if (!pausedFlag) {
                        startRewardTimer();
                    }
                }
            }

            public void onSeekProcessed() {
            }

            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            public void onRepeatModeChanged(int repeatMode) {
            }
        });
    }

    /**
     * Wires the download, share and like controls; each download or share tap starts a
     * DownloadShareTask with params [videoUrl, videoTitle, fileExtension, 0, key], where the key
     * is a target app's package name or one of two internal keys: "com.android.download" to save
     * only, "com.android.all" to share through the system chooser.
     */
    private void setupClickListeners() {

        // The outer row forwards to downloadButton's handler through performClick; once
        // downloadComplete is true it only re-enables the button and starts nothing.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (VideoDetailFragment.this.downloadComplete) {
                    VideoDetailFragment.this.downloadButton.setEnabled(true);
                    return;
                }
                VideoDetailFragment.this.downloadButton.setEnabled(false);
                VideoDetailFragment.this.downloadButton.performClick();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!VideoDetailFragment.this.downloadComplete && !VideoDetailFragment.this.loading) {
                    // From HONEYCOMB on, executeOnExecutor with the thread pool lets the task run
                    // in parallel instead of waiting behind other AsyncTasks on the default serial
                    // executor; the else branch serves older releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Object[]{VideoDetailFragment.this.videoUrl, VideoDetailFragment.this.videoTitle,
                                        VideoDetailFragment.this.fileExtension, 0,
                                        "com.android.download"});
                    } else {
                        new DownloadShareTask().execute(new Object[]{VideoDetailFragment.this.videoUrl,
                                VideoDetailFragment.this.videoTitle,
                                VideoDetailFragment.this.fileExtension,
                                0,
                                "com.android.download"});
                    }
                }
            }
        });
        // Share taps check only loading, not downloadComplete: when the file is already on disk
        // the task skips copying and shares the existing file.
        shareWhatsappIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!VideoDetailFragment.this.loading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{VideoDetailFragment.this.videoUrl, VideoDetailFragment.this.videoTitle, VideoDetailFragment.this.fileExtension, 0, "com.whatsapp"});
                    } else {
                        new DownloadShareTask().execute(new Object[]{AsyncTask.THREAD_POOL_EXECUTOR, VideoDetailFragment.this.videoUrl, VideoDetailFragment.this.videoTitle, VideoDetailFragment.this.fileExtension, 0, "com.whatsapp"});
                    }
                }
            }
        });
        shareMessengerIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!VideoDetailFragment.this.loading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Object[]{VideoDetailFragment.this.videoUrl,
                                        VideoDetailFragment.this.videoTitle,
                                        VideoDetailFragment.this.fileExtension,
                                        0, "com.facebook.orca"});
                    } else {
                        new DownloadShareTask().execute(new Object[]{VideoDetailFragment.this.videoUrl,
                                VideoDetailFragment.this.videoTitle,
                                VideoDetailFragment.this.fileExtension,
                                0, "com.facebook.orca"});
                    }
                }
            }
        });
        shareFacebookIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!VideoDetailFragment.this.loading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Object[]{VideoDetailFragment.this.videoUrl,
                                        VideoDetailFragment.this.videoTitle,
                                        VideoDetailFragment.this.fileExtension,
                                        0, "com.facebook.katana"});
                    } else {
                        new DownloadShareTask().execute(new Object[]{VideoDetailFragment.this.videoUrl,
                                VideoDetailFragment.this.videoTitle,
                                VideoDetailFragment.this.fileExtension,
                                0, "com.facebook.katana"});
                    }
                }
            }
        });
        shareInstagramIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!VideoDetailFragment.this.loading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Object[]{VideoDetailFragment.this.videoUrl,
                                        VideoDetailFragment.this.videoTitle,
                                        VideoDetailFragment.this.fileExtension,
                                        0, "com.instagram.android"});
                    } else {
                        new DownloadShareTask().execute(new Object[]{VideoDetailFragment.this.videoUrl,
                                VideoDetailFragment.this.videoTitle,
                                VideoDetailFragment.this.fileExtension,
                                0, "com.instagram.android"});
                    }
                }
            }
        });
        shareTwitterIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!VideoDetailFragment.this.loading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Object[]{VideoDetailFragment.this.videoUrl,
                                        VideoDetailFragment.this.videoTitle,
                                        VideoDetailFragment.this.fileExtension,
                                        0, "com.twitter.android"});
                    } else {
                        new DownloadShareTask().execute(new Object[]{VideoDetailFragment.this.videoUrl,
                                VideoDetailFragment.this.videoTitle,
                                VideoDetailFragment.this.fileExtension,
                                0, "com.twitter.android"});
                    }
                }
            }
        });
        shareSnapchatIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!VideoDetailFragment.this.loading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Object[]{VideoDetailFragment.this.videoUrl,
                                        VideoDetailFragment.this.videoTitle,
                                        VideoDetailFragment.this.fileExtension,
                                        0, "com.snapchat.android"});
                    } else {
                        new DownloadShareTask().execute(new Object[]{VideoDetailFragment.this.videoUrl,
                                VideoDetailFragment.this.videoTitle,
                                VideoDetailFragment.this.fileExtension,
                                0, "com.snapchat.android"});
                    }
                }
            }
        });
        // Both this button and shareVideoButton send "com.android.all", which ends in shareGeneric
        // and the system chooser rather than a fixed app.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!VideoDetailFragment.this.loading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Object[]{VideoDetailFragment.this.videoUrl,
                                        VideoDetailFragment.this.videoTitle,
                                        VideoDetailFragment.this.fileExtension,
                                        0, "com.android.all"});
                    } else {
                        new DownloadShareTask().execute(new Object[]{VideoDetailFragment.this.videoUrl,
                                VideoDetailFragment.this.videoTitle,
                                VideoDetailFragment.this.fileExtension,
                                0, "com.android.all"});
                    }
                }
            }
        });
        shareVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!VideoDetailFragment.this.loading) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Object[]{VideoDetailFragment.this.videoUrl,
                                        VideoDetailFragment.this.videoTitle,
                                        VideoDetailFragment.this.fileExtension,
                                        0, "com.android.all"});
                    } else {
                        new DownloadShareTask().execute(new Object[]{VideoDetailFragment.this.videoUrl,
                                VideoDetailFragment.this.videoTitle,
                                VideoDetailFragment.this.fileExtension,
                                0, "com.android.all"});
                    }
                }
            }
        });
        // Liking and unliking both go through toggleFavorite, which adds or removes this id
        // according to what is stored, not according to the button's new state; only a like is
        // reported to the server, while an unlike changes the count here and on currentVideo.
        likeButton.setOnLikeListener(new com.like.OnLikeListener() {
            public void unLiked(LikeButton likeButton) {
                VideoDetailFragment.this.toggleFavorite();
                VideoDetailFragment.this.likeCount--;
                VideoDetailFragment.this.likesView.setText(VideoDetailFragment.formatCount(VideoDetailFragment.this.likeCount));
                VideoDetailFragment.currentVideo.setLikes(VideoDetailFragment.this.likeCount);
            }

            public void liked(LikeButton likeButton) {
                VideoDetailFragment.this.toggleFavorite();
                // recordAction ignores the reply, so likeCount moves here whether or not the
                // server accepted the like.
                VideoDetailFragment.this.recordAction(VideoDetailFragment.this.videoId, 1, "likes");
                VideoDetailFragment.this.likeCount++;
                VideoDetailFragment.this.likesView.setText(VideoDetailFragment.formatCount(VideoDetailFragment.this.likeCount));
                VideoDetailFragment.currentVideo.setLikes(VideoDetailFragment.this.likeCount);
            }
        });
    }

    /**
     * Keeps the play-on-ready choice for the next setupPlayer; nulling player makes a second call,
     * such as onStop after onPause, return without doing anything.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Stops any reward run and frees the player; onResume builds a new one through setupPlayer.
     */
    public void onPause() {
        super.onPause();
        pausedFlag = true;
        if (rewardTimer != null) rewardTimer.cancel();
        releasePlayer();
    }

    public void onResume() {
        super.onResume();
        setupPlayer();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * After onPause has already released the player, this finds player null and does nothing.
     */
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * One run per tap: copies the video into downloadDirectory unless the file is already there,
     * then onPostExecute routes by the key in params[4] to one of the share methods or to
     * onDownloadSucceeded; all its UI work goes through the outer fragment's activity and fields.
     */
    class DownloadShareTask extends AsyncTask<Object, String, String> {
        /**
         * Cleared by onCancelled; the copy loop checks it after each chunk and only logs when it
         * is false.
         */
        private boolean downloading = true;
        /**
         * Last percentage sent to the screen, kept as text; it starts at "-100", which no computed
         * percentage equals, so the first update is always shown.
         */
        private String lastProgress = "-100";
        /**
         * The key from params[4], read by onPostExecute to choose where the file goes.
         */
        private String packageName;
        /**
         * The copy's streams and its file while it is written, so that a copy that breaks off
         * is closed and removed.
         */
        private InputStream input;
        private OutputStream output;
        private File partFile;

        DownloadShareTask() {
        }

        public void shareTwitter(String file) {
            VideoDetailFragment.this.trackShare(VideoDetailFragment.this.videoId, 1, "share");
            // The read permission flag lets the receiving app read
            // the content URI. The share is counted before launch, so it is counted even when no
            // app handles the intent.
            Uri uri = FileProvider.getUriForFile(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getPackageName() + ".provider", new File(file));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.twitter.android");
            shareIntent.putExtra(Intent.EXTRA_TEXT, VideoDetailFragment.this.activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(VideoDetailFragment.this.videoMimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                VideoDetailFragment.this.activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                es.dmoral.toasty.Toasty.error(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getString(R.string.twitter_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Same steps as shareTwitter, aimed at the package "com.snapchat.android" and with its own
         * not-installed message.
         */
        public void shareSnapchat(String file) {
            VideoDetailFragment.this.trackShare(VideoDetailFragment.this.videoId, 1, "share");
            Uri uri = FileProvider.getUriForFile(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getPackageName() + ".provider", new File(file));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.snapchat.android");
            shareIntent.putExtra(Intent.EXTRA_TEXT, VideoDetailFragment.this.activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(VideoDetailFragment.this.videoMimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                VideoDetailFragment.this.activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                es.dmoral.toasty.Toasty.error(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getString(R.string.snapchat_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Same steps as shareTwitter for the package "com.bsb.hike"; onPostExecute reaches it when
         * the task's key is that string.
         */
        public void shareHike(String file) {
            VideoDetailFragment.this.trackShare(VideoDetailFragment.this.videoId, 1, "share");
            Uri uri = FileProvider.getUriForFile(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getPackageName() + ".provider", new File(file));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.bsb.hike");
            shareIntent.putExtra(Intent.EXTRA_TEXT, VideoDetailFragment.this.activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(VideoDetailFragment.this.videoMimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                VideoDetailFragment.this.activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                es.dmoral.toasty.Toasty.error(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getString(R.string.hike_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Same steps as shareTwitter for the package "com.facebook.orca".
         */
        public void shareMessenger(String file) {
            VideoDetailFragment.this.trackShare(VideoDetailFragment.this.videoId, 1, "share");
            Uri uri = FileProvider.getUriForFile(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getPackageName() + ".provider", new File(file));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.facebook.orca");
            shareIntent.putExtra(Intent.EXTRA_TEXT, VideoDetailFragment.this.activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(VideoDetailFragment.this.videoMimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                VideoDetailFragment.this.activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                es.dmoral.toasty.Toasty.error(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getString(R.string.messenger_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Same steps as shareTwitter for the package "com.facebook.katana".
         */
        public void shareFacebook(String file) {
            VideoDetailFragment.this.trackShare(VideoDetailFragment.this.videoId, 1, "share");
            Uri uri = FileProvider.getUriForFile(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getPackageName() + ".provider", new File(file));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.facebook.katana");
            shareIntent.putExtra(Intent.EXTRA_TEXT, VideoDetailFragment.this.activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(VideoDetailFragment.this.videoMimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                VideoDetailFragment.this.activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                es.dmoral.toasty.Toasty.error(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getString(R.string.facebook_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Same steps as shareTwitter for the package "com.instagram.android".
         */
        public void shareInstagram(String file) {
            VideoDetailFragment.this.trackShare(VideoDetailFragment.this.videoId, 1, "share");
            Uri uri = FileProvider.getUriForFile(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getPackageName() + ".provider", new File(file));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.instagram.android");
            shareIntent.putExtra(Intent.EXTRA_TEXT, VideoDetailFragment.this.activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(VideoDetailFragment.this.videoMimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                VideoDetailFragment.this.activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                es.dmoral.toasty.Toasty.error(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getString(R.string.instagram_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Unlike the other share methods it sets no package and wraps the intent in a chooser
         * titled with share_via and the app name, so any installed app that takes the video's MIME
         * type can receive it.
         */
        public void shareGeneric(String file) {
            VideoDetailFragment.this.trackShare(VideoDetailFragment.this.videoId, 1, "share");
            Uri uri = FileProvider.getUriForFile(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getPackageName() + ".provider", new File(file));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, VideoDetailFragment.this.activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(VideoDetailFragment.this.videoMimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                VideoDetailFragment.this.activity.startActivity(Intent.createChooser(shareIntent, VideoDetailFragment.this.activity.getString(R.string.share_via) + " " + VideoDetailFragment.this.activity.getString(R.string.app_name)));
            } catch (ActivityNotFoundException e) {
                es.dmoral.toasty.Toasty.error(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getString(R.string.app_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Same steps as shareTwitter for the package "com.whatsapp".
         */
        public void shareWhatsapp(String file) {
            VideoDetailFragment.this.trackShare(VideoDetailFragment.this.videoId, 1, "share");
            Uri uri = FileProvider.getUriForFile(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getPackageName() + ".provider", new File(file));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_TEXT, VideoDetailFragment.this.activity.getString(R.string.download_more_from_link));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(VideoDetailFragment.this.videoMimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                VideoDetailFragment.this.activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                es.dmoral.toasty.Toasty.error(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        public void onCancelled() {
            super.onCancelled();
            this.downloading = false;
        }

        /**
         * Runs on the UI thread before the background work: shows the progress overlay and sets
         * loading, so further download and share taps are ignored until onPostExecute clears it.
         */
        public void onPreExecute() {
            super.onPreExecute();
            VideoDetailFragment.this.setLoading(true);
            Log.v("prepost", "ok");
        }

        /**
         * params is [url, title, extension, Integer, key]. The return value is always null; the
         * outcome is reported only through downloadedFilePath. Any exception is swallowed and
         * leaves that field unchanged.
         */
        public String doInBackground(Object... params) {
            try {
                // A malformed address throws MalformedURLException here, before packageName is
                // read, and ends in the catch below.
                URL url = new URL((String) params[0]);
                String videoTitle = (String) params[1];
                String fileExtension = (String) params[2];
                this.packageName = (String) params[4];
                Log.v("v", (String) params[0]);
                URLConnection connection = url.openConnection();
                // Identity encoding asks the server not to compress the body, so the reported
                // length matches the bytes read, which the percentage is measured against.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                // URLConnection.getContentLength returns -1 when the server sends no length.
                int contentLength = connection.getContentLength();
                Log.v("lenghtOfFile", contentLength + "");
                // Only the length was wanted from this connection.
                connection.getInputStream().close();
                // A second connection does the actual read, buffered in 8 KB.
                input = new BufferedInputStream(url.openStream(), 8192);
                // When the folder is missing, mkdirs creates it with its parents; the mkdir call
                // after it then finds the folder present and returns false, which is only logged.
                if (isExistingDirectory(VideoDetailFragment.this.downloadDirectory)) {
                    Log.v("dir", "is exist");
                } else {
                    File file = new File(VideoDetailFragment.this.downloadDirectory);
                    if (file.mkdirs()) {
                        Log.v("dir", "is created 1");
                    } else {
                        Log.v("dir", "not created 1");
                    }
                    if (file.mkdir()) {
                        Log.v("dir", "is created 2");
                    } else {
                        Log.v("dir", "not created 2");
                    }
                }
                // Same file name as setupPlayer builds; when the file already exists no bytes are
                // copied, and the method goes straight on to the scan and sets the path, so an
                // earlier download is reused.
                if (!new File(VideoDetailFragment.this.downloadDirectory + videoTitle.toString().replace("/", "_") + "_" + VideoDetailFragment.this.videoId + "." + fileExtension).exists()) {
                    Log.v("dir", "file is exist");
                    // Held in a field until the copy closes cleanly, so the catch below can delete
                    // a part-written file.
                    partFile = new File(VideoDetailFragment.this.downloadDirectory + videoTitle.toString().replace("/", "_") + "_" + VideoDetailFragment.this.videoId + "." + fileExtension);
                    output = new FileOutputStream(partFile);
                    // Copies in 1024-byte chunks; read returns -1 at the end of the stream.
                    byte[] data = new byte[1024];
                    long total = 0;
                    while (true) {
                        int count = input.read(data);
                        if (count == -1) {
                            break;
                        }
                        total += count;
                        // The percentage is computed in long arithmetic before narrowing, so 100 *
                        // total cannot overflow int. For example, 512000 of 2048000 bytes gives
                        // 25. A content length of 0 makes this division throw, which ends in the
                        // outer catch with no path set.
                        // With no length sent (-1) there is no percentage to show.
                        if (contentLength != -1)
                            publishProgress(new String[]{"" + ((int) ((100 * total) / contentLength))});
                        output.write(data, 0, count);
                        if (!this.downloading) {
                            Log.v("v", "not rurning");
                        }
                    }
                    output.flush();
                    output.close();
                    // Cleared before input is closed, so a failure on that last close does not
                    // delete a complete file.
                    partFile = null;
                    input.close();
                } else {
                    input.close();
                }
                // MediaScannerConnection adds the file to the media index so gallery apps list it;
                // an exception here returns with downloadedFilePath still unset, which
                // onPostExecute treats as no new download.
                try {
                    MediaScannerConnection.scanFile(VideoDetailFragment.this.activity, new String[]{VideoDetailFragment.this.downloadDirectory + videoTitle.toString().replace("/", "_") + "_" + VideoDetailFragment.this.videoId + "." + fileExtension}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                } catch (Exception e) {
                    return null;
                }
                // The broadcast is a second scan request: the single file on KITKAT and later, the
                // whole external storage root before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(new File(VideoDetailFragment.this.downloadDirectory + videoTitle.toString().replace("/", "_") + "_" + VideoDetailFragment.this.videoId + "." + fileExtension)));
                    VideoDetailFragment.this.activity.sendBroadcast(mediaScanIntent);
                } else {
                    VideoDetailFragment.this.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + String.valueOf(Environment.getExternalStorageDirectory()))));
                }
                // Set last, only when the copy and scan steps did not throw; onPostExecute reads
                // it on the UI thread.
                VideoDetailFragment.this.downloadedFilePath = VideoDetailFragment.this.downloadDirectory + videoTitle.toString().replace("/", "_") + "_" + VideoDetailFragment.this.videoId + "." + fileExtension;
                return null;
            } catch (Exception e2) {
                // A copy that broke off is closed and its file removed, so no later check takes
                // it for a finished download.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception e3) {
                }
                if (partFile != null) partFile.delete();
                return null;
            }
        }

        /**
         * Runs on the UI thread for each publishProgress call; the chunk loop sends the same
         * percentage many times, such as 25 for every chunk until 26 is reached, and only a change
         * reaches the bar and the text.
         */
        public void onProgressUpdate(String... progress) {
            try {
                if (!progress[0].equals(this.lastProgress)) {
                    this.lastProgress = progress[0];
                    Log.v("download", progress[0] + "%");
                    // Keeps the overlay up during the copy; a parse or view error here is
                    // swallowed.
                    VideoDetailFragment.this.setLoading(true);
                    VideoDetailFragment.this.setDownloadProgress(Integer.parseInt(progress[0]));
                }
            } catch (Exception e) {
            }
        }

        /**
         * Checks the button and sets downloadComplete so later download taps start nothing, then
         * shows a success toast.
         */
        private void onDownloadSucceeded() {
            VideoDetailFragment.this.downloadButton.setChecked(true);
            VideoDetailFragment.this.downloadComplete = true;
            es.dmoral.toasty.Toasty.success(VideoDetailFragment.this.activity, VideoDetailFragment.this.activity.getString(R.string.images_downloaded), Toast.LENGTH_SHORT, true).show();
        }

        /**
         * True only when the path exists and is a folder; a plain file at that path counts as
         * missing.
         */
        public boolean isExistingDirectory(String path) {
            File directory = new File(path);
            if (!directory.exists() || !directory.isDirectory()) {
                return false;
            }
            return true;
        }

        /**
         * Runs on the UI thread and always hides the overlay first; a null downloadedFilePath
         * means no task has set a path so far, and then the known local copy is used or a failure
         * toast shows; a set path is added to the stored downloads and routed by key; both
         * branches report a download to the server.
         */
        public void onPostExecute(String unused) {
            VideoDetailFragment.this.setLoading(false);

            // No new download: share the copy that was already on the device.
            if (VideoDetailFragment.this.downloadedFilePath == null) {

                // The download counter moves on this branch too, including the case where the
                // toast below reports failure.
                VideoDetailFragment.this.recordDownload(VideoDetailFragment.this.videoId, 1, "downloads");

                if (VideoDetailFragment.this.localPath != null) {

                    // A key that matches no case does nothing further; the overlay is already
                    // hidden.
                    switch (this.packageName) {
                        case "com.facebook.orca":
                            shareMessenger(VideoDetailFragment.this.localPath);
                            break;
                        case "com.facebook.katana":
                            shareFacebook(VideoDetailFragment.this.localPath);
                            break;
                        case "com.instagram.android":
                            shareInstagram(VideoDetailFragment.this.localPath);
                            break;
                        case "com.bsb.hike":
                            shareHike(VideoDetailFragment.this.localPath);
                            break;
                        case "com.twitter.android":
                            shareTwitter(VideoDetailFragment.this.localPath);
                            break;
                        case "com.snapchat.android":
                            shareSnapchat(VideoDetailFragment.this.localPath);
                            break;
                        case "com.whatsapp":
                            shareWhatsapp(VideoDetailFragment.this.localPath);
                            break;
                        case "com.android.all":
                            shareGeneric(VideoDetailFragment.this.localPath);
                            break;
                        case "com.android.download":
                            onDownloadSucceeded();
                            break;
                    }

                } else {

                    try {
                        // Shown through the application context from AppController; any exception
                        // while building or showing it is ignored.
                        es.dmoral.toasty.Toasty.error(AppController.getInstance(), VideoDetailFragment.this.activity.getString(R.string.download_failed), Toast.LENGTH_SHORT, true).show();
                    } catch (Exception e) {
                    }
                }
                return;
            }

            VideoDetailFragment.this.recordDownload(VideoDetailFragment.this.videoId, 1, "downloads");
            // Adds this video with its path to the stored downloads, unless an entry with this id
            // is already stored.
            VideoDetailFragment.this.saveLocalCopy(VideoDetailFragment.this.downloadedFilePath);
            switch (this.packageName) {
                case "com.facebook.orca":
                    shareMessenger(VideoDetailFragment.this.downloadedFilePath);
                    break;
                case "com.facebook.katana":
                    shareFacebook(VideoDetailFragment.this.downloadedFilePath);
                    break;
                case "com.instagram.android":
                    shareInstagram(VideoDetailFragment.this.downloadedFilePath);
                    break;
                case "com.bsb.hike":
                    shareHike(VideoDetailFragment.this.downloadedFilePath);
                    break;
                case "com.twitter.android":
                    shareTwitter(VideoDetailFragment.this.downloadedFilePath);
                    break;
                case "com.snapchat.android":
                    shareSnapchat(VideoDetailFragment.this.downloadedFilePath);
                    break;
                case "com.whatsapp":
                    shareWhatsapp(VideoDetailFragment.this.downloadedFilePath);
                    break;
                case "com.android.all":
                    shareGeneric(VideoDetailFragment.this.downloadedFilePath);
                    break;
                case "com.android.download":
                    onDownloadSucceeded();
                    break;
            }
        }
    }

    /**
     * When the fragment is resumed and Util.SDK_INT is at most 23, the player is released
     * whichever way visibility changes.
     */
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (isResumed()) {
            if (!visible && Util.SDK_INT <= 23) {
                releasePlayer();
            }
            if (visible && Util.SDK_INT <= 23) {
                releasePlayer();
            }
        }
    }

    /**
     * Fills the field only when it is null, so a directory set earlier stays; the default is the
     * external storage root plus "/StatusVideos/".
     */
    public void ensureDownloadDirectory() {
        if (this.downloadDirectory == null) {
            this.downloadDirectory = Environment.getExternalStorageDirectory().toString() + "/StatusVideos/";
        }
    }

    /**
     * Reads the favourites and flips this video's membership: absent means append a new Video
     * built from the fields read in onCreateView, present means rewrite the list without any entry
     * of this id; either way the whole list is saved again, and the stored likes come from
     * videoLikes, not likeCount.
     */
    public void toggleFavorite() {
        Boolean isFavorite = false;
        LikeDbHelper db = new LikeDbHelper(activity);
        ArrayList<Video> storedVideos = db.getVideos();
        ArrayList<Video> favorites = null;
        if (storedVideos == null) {
            favorites = new ArrayList<>();
        } else {
            favorites = storedVideos;
        }
        for (int i = 0; i < favorites.size(); i++) {
            Video item = favorites.get(i);
            if (item.getId() == videoId) {
                isFavorite = true;
            }
        }
        if (!isFavorite) {
            ArrayList<Video> updatedFavorites = new ArrayList<>();
            for (int i = 0; i < favorites.size(); i++) {
                updatedFavorites.add(favorites.get(i));
            }
            Video favorite = new Video();
            favorite.setId(videoId);
            favorite.setTitle(videoTitle);
            favorite.setCreated(videoCreated);
            favorite.setEnabled(videoEnabled);
            favorite.setTags(videoTags);
            favorite.setLikes(videoLikes);
            favorite.setViews(viewCount);
            favorite.setShare(videoShares);
            favorite.setDownloads(videoDownloads);
            favorite.setDescription(videoDescription);
            favorite.setMediaTable(mediaTable);
            favorite.setVideosCategories(videoCategories);
            favorite.setVideosLanguages(videoLanguages);
            favorite.setUrl(currentVideo.getUrl());
            favorite.setType(videoMimeType);
            favorite.setDownloads(videoDownloads);
            updatedFavorites.add(favorite);
            db.saveVideos(updatedFavorites);
            return;
        }
        // Filtering by id drops duplicates as well, so after an unlike no stored entry has this
        // id.
        ArrayList<Video> updatedFavorites = new ArrayList<>();
        for (int i = 0; i < favorites.size(); i++) {
            Video item = favorites.get(i);
            if (item.getId() != videoId) {
                updatedFavorites.add(favorites.get(i));
            }
        }
        db.saveVideos(updatedFavorites);
    }

    // Shortens a count with a k/M/G/T/P/E suffix.
    public static String formatCount(long value) {
        // Long.MIN_VALUE has no positive long counterpart, so it is formatted as the negation of
        // Long.MAX_VALUE, which gives "-9E".
        if (value == Long.MIN_VALUE) {
            return formatCount(-9223372036854775807L);
        }
        if (value < 0) {
            // A negative value formats its magnitude behind a minus sign: -1500 gives "-1k".
            return "-" + formatCount(-value);
        }
        // Below 1000 the number is returned as plain digits, so 999 gives "999".
        if (value < 1000) {
            return Long.toString(value);
        }
        Map.Entry<Long, String> entry = magnitudeSuffixes.floorEntry(value);
        Long divideBy = entry.getKey();
        String suffix = entry.getValue();
        // Divides by a tenth of the unit, keeping one extra digit; both returns below then drop
        // that digit by integer division, so the result is the whole number of units with the
        // remainder cut off: 1234 gives truncated 12 and "1k", 15000 gives 150 and "15k", 999999
        // gives 9999 and "999k".
        long truncated = value / (divideBy / 10);
        if (truncated < 100 && ((double) truncated) / 10.0d != ((double) (truncated / 10))) {
            return (truncated / 10) + suffix;
        }
        truncated /= 10;
        return truncated + suffix;
    }

    /**
     * Raises shareCount at once, then asks the server to count the share; the text view and
     * currentVideo take the new count only when the reply parses as success, and a failed call
     * leaves the field ahead of what is shown.
     */
    public void trackShare(Integer id, Integer type, String action) {
        shareCount++;
        ApiClient.getClient().create(VideoApi.class).updateCount(id, type, action).enqueue(new retrofit2.Callback<JsonObject>() {
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    sharesView.setText(formatCount(shareCount));
                    currentVideo.setShare(shareCount);
                }
            }

            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * The response is not used, and failures are ignored.
     */
    public void recordView(Integer id, Integer type, String action) {
        ApiClient.getClient().create(VideoApi.class).updateCount(id, type, action).enqueue(new retrofit2.Callback<JsonObject>() {
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
            }

            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Works like trackShare for downloads: downloadCount rises now, and the view and currentVideo
     * follow only on a successful reply.
     */
    public void recordDownload(Integer id, Integer type, String action) {
        downloadCount++;
        ApiClient.getClient().create(VideoApi.class).updateCount(id, type, action).enqueue(new retrofit2.Callback<JsonObject>() {
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    downloadsView.setText(formatCount(downloadCount));
                    currentVideo.setDownloads(downloadCount);
                }
            }

            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Appends one entry for this video with its local path to the stored downloads, unless an
     * entry with this id exists, in which case nothing is written and the stored path stays as it
     * was; onCreateView reads this list to set downloadComplete.
     */
    public void saveLocalCopy(String path) {
        Boolean alreadySaved = false;
        DownloadDbHelper db = new DownloadDbHelper(activity);
        ArrayList<Video> storedVideos = db.getVideos();
        ArrayList<Video> downloads = storedVideos;
        if (storedVideos == null) {
            downloads = new ArrayList<>();
        }
        for (int i = 0; i < downloads.size(); i++) {
            Video item = downloads.get(i);
            if (item.getId() == videoId) {
                alreadySaved = true;
            }
        }
        if (!alreadySaved) {
            ArrayList<Video> updatedDownloads = new ArrayList<>();
            for (int i = 0; i < downloads.size(); i++) {
                updatedDownloads.add(downloads.get(i));
            }
            Video newDownload = new Video();
            newDownload.setId(videoId);
            newDownload.setTitle(videoTitle);
            newDownload.setCreated(videoCreated);
            newDownload.setEnabled(videoEnabled);
            newDownload.setTags(videoTags);
            newDownload.setLikes(videoLikes);
            newDownload.setViews(viewCount);
            newDownload.setShare(videoShares);
            newDownload.setDownloads(videoDownloads);
            newDownload.setDescription(videoDescription);
            newDownload.setMediaTable(mediaTable);
            newDownload.setVideosCategories(videoCategories);
            newDownload.setVideosLanguages(videoLanguages);
            newDownload.setUrl(currentVideo.getUrl());
            newDownload.setType(videoMimeType);
            newDownload.setVideo(videoUrl);
            newDownload.setComment(commentEnabled ? 1 : 0);
            newDownload.setCreated(videoCreated);
            newDownload.setLocal(path);
            updatedDownloads.add(newDownload);
            db.saveVideos(updatedDownloads);
        }
    }

    /**
     * Takes a percentage from 0 to 100; the text is the downloading string, a space, the number
     * and " %", for example that string followed by " 25 %".
     */
    public void setDownloadProgress(int progress) {
        downloadProgressBar.setProgress(progress);
        progressText.setText(getResources().getString(R.string.downloading) + " " + progress + " %");
    }

    /**
     * The response is not used, and failures are ignored.
     */
    public void recordAction(Integer id, Integer type, String action) {
        ApiClient.getClient().create(VideoApi.class).updateCount(id, type, action).enqueue(new retrofit2.Callback<JsonObject>() {
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
            }

            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Shows the overlay on true and hides it on false; the flag it stores is what gates the
     * download and share task launches.
     */
    public void setLoading(Boolean loading) {
        if (loading) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
        this.loading = loading;
    }

    public TextView viewsView;

    /**
     * Needs arguments holding a Serializable Video under "VIDEO"; a missing bundle or entry fails
     * at its first use below; all video fields are copied before findViews, which looks up the
     * like state by videoId.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.item_v_landscap, container, false);

        this.rootView = rootView;
        Bundle args = getArguments();
        preferences = new SettingsStore(getActivity());

        // Run first so downloadDirectory is set before anything builds a file path from it.
        ensureDownloadDirectory();

        currentVideo = (Video) args.getSerializable("VIDEO");


        videoId = currentVideo.getId();
        localPath = currentVideo.getLocal();
        videoTitle = currentVideo.getTitle();
        videoEnabled = currentVideo.getEnabled();
        videoLikes = currentVideo.getLikes();
        viewCount = currentVideo.getViews();
        videoShares = currentVideo.getShare();
        videoDescription = currentVideo.getDescription();
        // Full stream address: the baseUrlVideo preference, empty when unset, followed by the
        // Video's relative url.
        videoUrl = AppPreferences2.getInstance().getString("baseUrlVideo", "") + currentVideo.getUrl();
        mediaTable = currentVideo.getMediaTable();
        videoCategories = currentVideo.getVideosCategories();
        videoLanguages = currentVideo.getVideosLanguages();
        // Fixed to "mp4"; the download's file name and the local-copy lookup in setupPlayer both
        // use it.
        fileExtension = "mp4";
        videoDownloads = currentVideo.getDownloads();
        videoTags = currentVideo.getTags();
        videoCreated = currentVideo.getCreated();
        videoMimeType = currentVideo.getType();
        initialViewCount = viewCount;

        // The shared Video counts this opening at once, and recordView below reports it to the
        // server; viewCount keeps the old number for display.
        currentVideo.setViews(initialViewCount + 1);
        // The live counters start from the stored values and are the ones later changed by taps
        // and server replies.
        likeCount = videoLikes;
        downloadCount = videoDownloads;
        shareCount = videoShares;
        prefs = new AppPreferences(activity);

        // Each onCreateView reports one view, so recreating this view for the same video reports
        // another.
        recordView(videoId, 1, "views");
        findViews();

        // Handlers are wired and info bound now; neither needs the player, which onResume builds
        // later.
        setupClickListeners();
        bindVideoInfo();

        // A stored entry with this id marks the video downloaded and disables the button; when the
        // stored list is null the button keeps its layout state and downloadComplete stays false.
        ArrayList<Video> downloads = new DownloadDbHelper(activity).getVideos();
        if (downloads != null) {
            for (int i = 0; i < downloads.size(); i++) {
                if (downloads.get(i).getId() == videoId) {
                    downloadComplete = true;
                    break;
                }
            }

            if (!downloadComplete) {
                downloadButton.setChecked(false);
                downloadButton.setEnabled(true);
            } else {
                downloadButton.setChecked(true);
                downloadButton.setEnabled(false);
            }
        }
        // The views control is shown checked and disabled, so it takes no taps.
        viewButton.setChecked(true);
        viewButton.setEnabled(false);

        // Layout by where the screen was opened from: "FromDownload" shows only the share and
        // download row; otherwise the full options show, "FromFav" also refreshes the counters
        // from the server, and the remaining case adds the video to watch history.
        if (args.containsKey("FromDownload")) {

            shareDownloadLayout.setVisibility(View.VISIBLE);
            allOptionsLayout.setVisibility(View.GONE);

        } else if (args.containsKey("FromFav")) {

            // Refresh the favourite's counters from the server.
            retrofit2.Call<JsonObject> liveCall = ApiClient.getClient().create(VideoApi.class).getVideo(videoId);
            liveCall.enqueue(new retrofit2.Callback<JsonObject>() {
                public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    if (ResponseParser.parse(response.body()).isSuccess()) {

                        // A null result leaves the stored list and the screen as they were.
                        Video serverVideo = ResponseParser.parseVideo(response.body().getAsJsonObject());

                        if (serverVideo != null) {

                            // Field-by-field copy of the server's Video, used both for the stored
                            // favourite and for the counters below.
                            Video freshCopy = new Video();

                            freshCopy.setId(serverVideo.getId());
                            freshCopy.setMedia_id(serverVideo.getMedia_id());
                            freshCopy.setTitle(serverVideo.getTitle());
                            freshCopy.setCreated(serverVideo.getCreated());
                            freshCopy.setEnabled(serverVideo.getEnabled());
                            freshCopy.setComment(serverVideo.getComment());
                            freshCopy.setTags(serverVideo.getTags());
                            freshCopy.setLikes(serverVideo.getLikes());
                            freshCopy.setViews(serverVideo.getViews());
                            freshCopy.setShare(serverVideo.getShare());
                            freshCopy.setDownloads(serverVideo.getDownloads());
                            freshCopy.setDescription(serverVideo.getDescription());
                            freshCopy.setUrl(serverVideo.getUrl());
                            freshCopy.setLocal(serverVideo.getLocal());
                            freshCopy.setType(serverVideo.getType());
                            freshCopy.setMediaTable(serverVideo.getMediaTable());
                            freshCopy.setVideosCategories(serverVideo.getVideosCategories());
                            freshCopy.setVideosLanguages(serverVideo.getVideosLanguages());

                            LikeDbHelper db = new LikeDbHelper(activity);
                            ArrayList<Video> favorites = db.getVideos();

                            if (favorites == null) {
                                favorites = new ArrayList<>();
                            }

                            // Every stored favourite with this id is replaced by the fresh copy;
                            // the list is saved again even when none matched.
                            if (favorites.size() != 0) {
                                for (int i = 0; i < favorites.size(); i++) {
                                    if (favorites.get(i).getId() == freshCopy.getId()) {
                                        favorites.set(i, freshCopy);
                                    }
                                }
                            }

                            db.saveVideos(favorites);


                            // The counters shown now come from the server; views are shown as the
                            // raw number, as in bindVideoInfo.
                            viewsView.setText("" + freshCopy.getViews());
                            likeCount = freshCopy.getLikes();
                            likesView.setText(formatCount(likeCount));
                            downloadCount = freshCopy.getDownloads();
                            downloadsView.setText(formatCount(downloadCount));
                            shareCount = freshCopy.getShare();
                            sharesView.setText(formatCount(shareCount));


                        }

                    }

                }

                // A failed call leaves the counters read at open on screen.
                public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                }
            });

            shareDownloadLayout.setVisibility(View.GONE);
            allOptionsLayout.setVisibility(View.VISIBLE);

        } else {

            shareDownloadLayout.setVisibility(View.GONE);
            allOptionsLayout.setVisibility(View.VISIBLE);

            // DeviceLayoutHelper receives the activity and the shared Video.
            DeviceLayoutHelper.addToWatchHistory(VideoDetailFragment.this.activity, currentVideo);

        }

        return rootView;
    }

}
