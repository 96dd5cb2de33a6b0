/*
 * Shows a list of Video items as either playable video rows or ad rows, and handles liking,
 * downloading and sharing from each video row. Liked and downloaded videos are stored through
 * LikeDbHelper and DownloadDbHelper, and their ids are cached in lists that onBindViewHolder reads
 * to set button states. A download or share tap starts a DownloadTask. The task saves the file
 * under StatusVideos on external storage, reports the count to the server, stores a local record,
 * and for a share opens a chooser. The progressVisible flag is shared by all rows and blocks new
 * taps while any task is showing progress.
 */
package com.torvavel.task.roz.work.home.net.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.AppController;
import com.torvavel.task.fullscreen.work.home.CircleProgressBar;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AnimBtn;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.CountFormatter;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DownloadDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.LikeDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.jzvideoCustom.JZVideoPlayerStandard;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.LandscapeHelper;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;
import com.github.clans.fab.FloatingActionButton;
import com.like.LikeButton;
import com.like.OnLikeListener;

import com.bumptech.glide.RequestManager;
import com.google.gson.JsonObject;

import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows whose Video reports view type 2 get a VideoViewHolder, and all others get an AdViewHolder.
 * Counters shown in a row are held in the Video objects of the shared list, so updates made in
 * callbacks survive rebinding.
 */
public class VideoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Equals the raw value 2 that getItemViewType compares against, so the two must stay in step.
     */
    public static int VIEW_TYPE_VIDEO = 2;
    private Context context;
    /**
     * Ids of videos with a stored download record, rebuilt by loadDownloadedIds. A video whose id
     * is here shows its download button checked and disabled.
     */
    private List<Integer> downloadedIds = new ArrayList<>();
    private DownloadDbHelper downloadHelper;
    /**
     * Passed to DownloadTask as the file extension, so every saved file ends in ".mp4".
     */
    private String videoType = "mp4";
    private LikeDbHelper likeHelper;
    /**
     * Ids of liked videos, rebuilt from the like store after every toggle so that rebinding shows
     * the current state.
     */
    private List<Integer> likedIds = new ArrayList<>();
    private Boolean isBusy = false;
    /**
     * Adapter-wide, not per row: while one row shows download progress, download and share taps on
     * every row are ignored.
     */
    private Boolean progressVisible = false;

    /**
     * The caller's list is held by reference, so replaceVideos and the counter setters change that
     * same list object.
     */
    private ArrayList<Video> videos;

    /**
     * Both id caches are filled from local storage here, before the first bind, so the initial
     * like and download states are correct.
     */
    public VideoAdapter2(Context context, ArrayList<Video> videos, int viewType) {
        this.videos = videos;
        this.context = context;
        loadLikedIds();
        loadDownloadedIds();

        new LandscapeHelper(context);
    }

    /**
     * Replaces likeHelper with a new helper, then refills likedIds from the stored list. A null
     * list leaves the cache empty, and duplicate ids are added once.
     */
    public void loadLikedIds() {
        likeHelper = new LikeDbHelper(context);

        List<Video> likedVideos = likeHelper.getVideos();

        likedIds.clear();
        if (likedVideos != null) {
            for (int i = 0; i < likedVideos.size(); i++) {
                if (!likedIds.contains(likedVideos.get(i).getId())) {
                    likedIds.add(likedVideos.get(i).getId());
                }

            }
        }

    }

    /**
     * Returns the live list, so changes made by the caller are seen by the adapter.
     */
    public ArrayList<Video> getVideos() {
        return videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Any view type other than 2, including 0, becomes 0 and is bound as an ad row.
     */
    @Override
    public int getItemViewType(int position) {
        if (videos.get(position).getViewType() == 2) {
            return VIEW_TYPE_VIDEO;
        } else {
            return 0;
        }
    }

    /**
     * Same pattern as loadLikedIds but for the download store. A null list leaves downloadedIds
     * empty.
     */
    public void loadDownloadedIds() {
        downloadHelper = new DownloadDbHelper(context);

        List<Video> downloadedVideos = downloadHelper.getVideos();

        downloadedIds.clear();
        if (downloadedVideos != null) {
            for (int i = 0; i < downloadedVideos.size(); i++) {
                if (!downloadedIds.contains(downloadedVideos.get(i).getId())) {
                    downloadedIds.add(downloadedVideos.get(i).getId());
                }

            }
        }

    }

    /**
     * Runs on every bind, so each bind replaces the listeners on the recycled holder. Positions
     * are read again at tap time through getAdapterPosition, because the holder may have moved
     * since it was bound.
     */
    private void bindActions(final VideoViewHolder holder) {

        // Adds one view to the in-memory Video on each bind. The views text was already set before
        // this call, so the row shows the count from before this increment.
        videos.get(holder.getAdapterPosition()).setViews(videos.get(holder.getAdapterPosition()).getViews() + 1);
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(LikeButton likeButton) {
                // An unlike updates the store and the local count only. No server call is made on
                // this path.
                int position = holder.getAdapterPosition();
                toggleFavorite(position);
                int likes = videos.get(position).getLikes() - 1;
                holder.likesText.setText(CountFormatter.format(likes));
                videos.get(position).setLikes(likes);
            }

            @Override
            public void liked(LikeButton likeButton) {
                // A like toggles the store, sends a fire-and-forget "likes" +1, and raises the
                // local count. Example: 9 likes becomes 10, shown through CountFormatter.
                int position = holder.getAdapterPosition();
                toggleFavorite(position);
                sendVideoAction(videos.get(position).getId(), 1, "likes");
                Log.d("Adapter Like Position", position + "");
                int likes = videos.get(position).getLikes() + 1;
                holder.likesText.setText(CountFormatter.format(likes));
                videos.get(position).setLikes(likes);
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is ignored while any row's progress layout is visible.
                if (!isBusy && !progressVisible) {
                    // The file URL is the stored base URL plus the video's relative URL. With no
                    // stored base, only the relative URL is used.
                    String baseUrl = AppPreferences2.getInstance().getString("baseUrlVideo", "");
                    // From Honeycomb on, executeOnExecutor runs tasks on the thread pool in
                    // parallel. Plain execute runs them one after another.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The argument order (URL, title, extension, position, tag) must match the
                        // casts in doInBackground. The "com.android.download" tag saves the file
                        // without sharing it.
                        new DownloadTask(holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + videos.get(holder.getAdapterPosition()).getUrl(), videos.get(holder.getAdapterPosition()).getTitle(), videoType, holder.getAdapterPosition(), "com.android.download");
                    } else {
                        new DownloadTask(holder).execute(baseUrl + videos.get(holder.getAdapterPosition()).getUrl(), videos.get(holder.getAdapterPosition()).getTitle(), videoType, holder.getAdapterPosition(), "com.android.download");
                    }
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share checks only progressVisible, not isBusy.
                if (!progressVisible) {
                    String baseUrl = AppPreferences2.getInstance().getString("baseUrlVideo", "");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The "com.android.all" tag makes onPostExecute open the share chooser
                        // after the file is saved.
                        new DownloadTask(holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + videos.get(holder.getAdapterPosition()).getUrl(), videos.get(holder.getAdapterPosition()).getTitle(), videoType, holder.getAdapterPosition(), "com.android.all");
                    } else {
                        new DownloadTask(holder).execute(baseUrl + videos.get(holder.getAdapterPosition()).getUrl(), videos.get(holder.getAdapterPosition()).getTitle(), videoType, holder.getAdapterPosition(), "com.android.all");
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout is chosen by the value from getItemViewType.
        if (viewType == VIEW_TYPE_VIDEO) {
            return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_v_list, viewGroup, false));
        } else {
            return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ad_full_screen_app, viewGroup, false));
        }
    }

    /**
     * Row that only loads an ad. The cast below needs the adapter's context to be an Activity, or
     * a ClassCastException is thrown.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
            LinearLayout adLayout = itemView.findViewById(R.id.ad_view);
            new AdLoader((Activity) context, null);
        }
    }

    /**
     * Holds the player, the counter texts, the action buttons and the progress views of one video
     * row. Those views are used by bind and by the task callbacks.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public JZVideoPlayerStandard player;
        TextView likesText;
        TextView downloadsText;
        TextView shareText;
        TextView viewsText;
        private AnimBtn viewButton;
        private com.like.LikeButton likeButton;
        private AnimBtn shareButton;
        private AnimBtn downloadButton;
        private RelativeLayout progressLayout;
        private ProgressBar progressBar;
        private TextView progressText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.videoPlayer);
            FloatingActionButton coinButton = itemView.findViewById(R.id.mFloatingActionButtonCoin);
            CircleProgressBar pointProgressBar = itemView.findViewById(R.id.mPointProgreesbar);
            likesText = itemView.findViewById(R.id.text_view_reaction_count);
            downloadsText = itemView.findViewById(R.id.tv_download_count);
            shareText = itemView.findViewById(R.id.tv_share_count);

            viewsText = itemView.findViewById(R.id.tv_view_count_video);
            viewButton = itemView.findViewById(R.id.mIvView);
            likeButton = itemView.findViewById(R.id.btn_fav_video);
            shareButton = itemView.findViewById(R.id.btn_share_video);
            downloadButton = itemView.findViewById(R.id.btn_download_video);
            progressLayout = itemView.findViewById(R.id.relative_layout_progress_fragement_video);

            progressBar = itemView.findViewById(R.id.mProgress);
            progressText = itemView.findViewById(R.id.tv_progress_video);
            // The view button is a checked, disabled indicator and does not respond to taps.
            viewButton.setChecked(true);
            viewButton.setEnabled(false);
        }
    }

    /**
     * Sends a count change to the server. Both callbacks are empty, so a failure is ignored and no
     * local count is rolled back.
     */
    public void sendVideoAction(Integer videoId, Integer value, final String action) {

        ApiClient.getClient().create(VideoApi.class).updateCount(videoId, value, action).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            Log.d("Adapter onBind Position", position + "");
            Video video = videos.get(position);

            // Reads the same preference key as the download path, so the player and the downloaded
            // file use the same URL.
            String baseUrl = AppPreferences2.getInstance().getString("baseUrlVideo", "");
            Log.d("baseUrlImage", baseUrl);
            videoViewHolder.player.setUp(baseUrl + video.getUrl(), 1, new Object[]{""});
            // Initial counts are shown as raw numbers. Later updates go through CountFormatter.
            videoViewHolder.likesText.setText(String.valueOf(video.getLikes()));
            videoViewHolder.downloadsText.setText(String.valueOf(video.getDownloads()));
            videoViewHolder.shareText.setText(String.valueOf(video.getShare()));
            videoViewHolder.viewsText.setText(video.getViews() + "");


            // The thumbnail URL is the image base URL plus the media table URL.
            String baseImageUrl = AppPreferences2.getInstance().getString("baseUrlImage", "");
            RequestManager requestManager = com.bumptech.glide.Glide.with(context);
            StringBuilder sb = new StringBuilder();
            sb.append(baseImageUrl);
            // If reading the media table URL throws, for example when getMediaTable returns null,
            // only the base URL is loaded. Glide then shows the placeholder until the load ends.
            try {
                sb.append(video.getMediaTable().getUrl());
            } catch (Exception ignored){
            }
            requestManager.load(sb.toString()).placeholder(R.drawable.ic_ph_portrait).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                    .into(videoViewHolder.player.thumbImageView);
            // Listeners are attached before the liked and downloaded states are set below.
            bindActions(videoViewHolder);
            // Both branches are needed because holders are recycled: a holder that showed a liked
            // row must be reset for an unliked one.
            if (likedIds.contains(video.getId())) {
                videoViewHolder.likeButton.setLiked(true);
            } else {
                videoViewHolder.likeButton.setLiked(false);
            }

            // Downloaded rows get a disabled button, so a new download can only start from rows
            // not yet in the cache.
            if (downloadedIds.contains(video.getId())) {
                videoViewHolder.downloadButton.setChecked(true);
                videoViewHolder.downloadButton.setEnabled(false);
            } else {
                videoViewHolder.downloadButton.setChecked(false);
                videoViewHolder.downloadButton.setEnabled(true);
            }

        }
    }


    /**
     * Reads the whole stored like list and builds a new one. If the row's id is present, every
     * entry with that id is dropped; otherwise a copy of the row's Video is appended. The new list
     * is saved and likedIds is reloaded. Example: store [3, 7], toggling id 7 saves [3], and
     * toggling it again saves [3, 7].
     */
    public void toggleFavorite(int position) {

        // This local helper hides the likeHelper field. loadLikedIds at the end replaces the field
        // anyway.
        LikeDbHelper likeHelper = new LikeDbHelper(context);

        List<Video> listLikes = likeHelper.getVideos();

        if (listLikes == null) {
            listLikes = new ArrayList<>();
        }


        Boolean remove = false;
        for (int i = 0; i < listLikes.size(); i++) {
            if (listLikes.get(i).getId() == videos.get(position).getId()) {
                remove = true;
            }
        }
        if (remove) {
            ArrayList<Video> updated = new ArrayList<>();
            for (int i = 0; i < listLikes.size(); i++) {
                if (listLikes.get(i).getId() != videos.get(position).getId()) {
                    updated.add(listLikes.get(i));
                }
            }
            likeHelper.saveVideos(updated);

        } else {
            ArrayList<Video> updated = new ArrayList<>();
            for (int i = 0; i < listLikes.size(); i++) {
                updated.add(listLikes.get(i));
            }

            // The copy carries the listed fields only. Unlike saveDownloadedVideo, it does not set
            // the video or local values.
            Video like = new Video();
            like.setId(videos.get(position).getId());
            like.setMedia_id(videos.get(position).getMedia_id());
            like.setTitle(videos.get(position).getTitle());
            like.setCreated(videos.get(position).getCreated());
            like.setEnabled(videos.get(position).getEnabled());
            like.setTags(videos.get(position).getTags());
            like.setLikes(videos.get(position).getLikes());
            like.setViews(videos.get(position).getViews());
            like.setShare(videos.get(position).getShare());
            like.setDownloads(videos.get(position).getDownloads());
            like.setDescription(videos.get(position).getDescription());
            like.setMediaTable(videos.get(position).getMediaTable());
            like.setVideosCategories(videos.get(position).getVideosCategories());
            like.setVideosLanguages(videos.get(position).getVideosLanguages());
            updated.add(like);

            likeHelper.saveVideos(updated);
        }
        loadLikedIds();
    }

    // Downloads a video to external storage; shares it afterwards when started for "com.android.all".
    class DownloadTask extends AsyncTask<Object, String, String> {
        /**
         * Set from the fifth parameter in doInBackground and read in onPostExecute to decide
         * whether to share.
         */
        private String targetPackage;

        /**
         * Taken from the holder at creation, then overwritten with the same index passed as the
         * fourth parameter.
         */
        private int position;
        /**
         * Starts at a value no real percentage can have, so the first progress report is always
         * shown.
         */
        private String lastProgress = "-100";
        VideoViewHolder holder;

        /**
         * Cleared when the task is cancelled.
         */
        private boolean isRunning = true;

        public DownloadTask(VideoViewHolder holder) {
            this.holder = holder;
            // The row tapped; the holder may show another row, or none, by the time the task ends.
            this.position = holder.getAdapterPosition();
        }

        /**
         * Returns false for a missing path and also for a path that is a plain file.
         */
        public boolean isExistingDirectory(String folderPath) {
            File folder = new File(folderPath);
            if (!folder.exists() || !folder.isDirectory()) {
                return false;
            }
            return true;
        }


        @Override
        protected void onPostExecute(String filePath) {
            // Hides this row's progress and clears the adapter-wide flag, which lets taps on every
            // row start tasks again.
            setProgressVisible(this.holder, false);

            // The download action is reported in both branches, when a file was saved or a stored
            // local copy exists.
            if (filePath == null) {

                // A failed download still counts as usable when the Video already holds a local
                // file path. That path is then shared in place of a new file.
                if (videos.get(position).getLocal() != null) {
                    recordDownload(this.holder, position, videos.get(position).getId(), 1, "downloads");
                    filePath = videos.get(position).getLocal();
                    // Only the "com.android.all" tag leads to a share; the "com.android.download"
                    // tag stops after saving and reporting.
                    switch (this.targetPackage) {

                        case "com.android.all":
                            shareVideo(this.holder, filePath);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Errors while showing the failure toast are ignored. The toast uses the
                // application instance, not the adapter context.
                try {
                    es.dmoral.toasty.Toasty.error(AppController.getInstance(), context.getString(R.string.download_failed), Toast.LENGTH_SHORT, true).show();
                } catch (Exception ignored) {
                }
            } else {
                // On success the count is reported and a download record with the file path is
                // saved. The video is shared only for the share tag.
                recordDownload(this.holder, position, videos.get(position).getId(), 1, "downloads");
                saveDownloadedVideo(filePath, position);
                switch (this.targetPackage) {

                    case "com.android.all":
                        shareVideo(this.holder, filePath);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Runs on the main thread after cancel. onPostExecute is not called for a cancelled task,
         * so the progress layout stays as it was.
         */
        protected void onCancelled() {
            super.onCancelled();
            this.isRunning = false;
        }

        /**
         * Runs on the main thread before doInBackground. Showing progress here sets
         * progressVisible at once, so a quick second tap is ignored.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressVisible(this.holder, true);
            Log.v("prepost", "ok");
        }


        @Override
        protected String doInBackground(Object... params) {
            String targetUrl;
            String fileName;
            String fileExtension;
            // The file while it is being written; a copy cut off by an error is deleted.
            File partial = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                // A wrong parameter type throws ClassCastException, which goes to the catch and
                // ends as a null result.
                targetUrl = (String) params[0];
                URL url = new URL(targetUrl);
                fileName = (String) params[1];
                fileExtension = (String) params[2];
                this.position = (Integer) params[3];
                this.targetPackage = (String) params[4];


                Log.v("v", targetUrl);
                // This first connection is used only for its content length, which is -1 when the
                // server does not send one. The bytes are read through a second stream opened from
                // the URL below.
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                int fileLength = connection.getContentLength();
                Log.v("lenghtOfFile", fileLength + "");

                // An 8192-byte buffer in front of the network stream, read below in 1024-byte
                // chunks.
                input = new BufferedInputStream(url.openStream(), 8192);


                // All downloads go to one folder in the root of external storage.
                String folder = Environment.getExternalStorageDirectory().toString() + "/StatusVideos/";

                // Folder creation results are only logged. If the folder still does not exist,
                // opening the output file throws and the task returns null.
                if (isExistingDirectory(folder)) {
                    Log.v("dir", "is exist");
                } else {
                    File folderFile = new File(folder);
                    if (folderFile.mkdirs()) {
                        Log.v("dir", "is created 1");
                    } else {
                        Log.v("dir", "not created 1");
                    }
                    if (folderFile.mkdir()) {
                        Log.v("dir", "is created 2");
                    } else {
                        Log.v("dir", "not created 2");
                    }
                }

                // The file name is the title with "/" turned into "_" so it cannot create
                // subfolders, then "_", the id and the extension. Example: title "Sun/Rise", id
                // 42, extension "mp4" gives StatusVideos/Sun_Rise_42.mp4. The same expression is
                // rebuilt for the write, the scan and the return value, so all copies must
                // stay identical.
                if (!new File(folder + fileName.replace("/", "_") + "_" + videos.get(position).getId() + "." + fileExtension).exists()) {
                    // Runs only when the target file is absent. An existing file with the same
                    // title and id is reused without reading any network data.
                    Log.v("dir", "file is exist");
                    output = new FileOutputStream(folder + fileName.replace("/", "_") + "_" + videos.get(position).getId() + "." + fileExtension);
                    // Marked for deletion until the copy completes.
                    partial = new File(folder + fileName.replace("/", "_") + "_" + videos.get(position).getId() + "." + fileExtension);
                    byte[] data = new byte[1024];
                    long total = 0;
                    while (true) {
                        int count = input.read(data);
                        if (count == -1) {
                            break;
                        }
                        total += count;
                        // The product is computed in long because 100 * total overflows an int
                        // once more than about 21 MB (2^31 / 100 bytes) has been read. Example:
                        // 4096 of 8192 bytes gives 50.
                        // With no length given (-1) there is no percentage to show.
                        if (fileLength > 0) {
                            publishProgress(new String[]{"" + ((int) ((100 * total) / ((long) fileLength)))});
                        }
                        // Each chunk is written after its progress is reported, so the percentage
                        // can run one chunk ahead of the bytes written.
                        output.write(data, 0, count);
                        if (!this.isRunning) {
                            Log.v("v", "not rurning");
                        }
                    }
                    output.flush();
                    output.close();
                    // Cleared only after flush and close succeed, so a complete file is never
                    // deleted by the catch block.
                    partial = null;
                }
                // When the file already existed, the stream is closed here without being read.
                input.close();


                // Asks the media scanner to index the file so it shows up in media apps. The
                // completion callback does nothing.
                MediaScannerConnection.scanFile(context, new String[]{folder + fileName.replace("/", "_") + "_" + videos.get(position).getId() + "." + fileExtension}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                // From Lollipop on, a scan request for the single file is broadcast. Older
                // versions broadcast a mount event for the whole external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(folder + fileName.replace("/", "_") + "_" + videos.get(position).getId() + "." + fileExtension)));
                    context.sendBroadcast(intent);
                } else {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + String.valueOf(Environment.getExternalStorageDirectory()))));
                }


                // Returns the same path used for the write, so onPostExecute stores and shares
                // that file.
                return folder + fileName.replace("/", "_") + "_" + videos.get(position).getId() + "." + fileExtension;
            } catch (Exception e) {
                // Both streams are closed whatever step failed.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {
                }
                // Removes a copy cut off by an error. Otherwise the exists check above would treat
                // the truncated file as complete on the next tap.
                if (partial != null) {
                    partial.delete();
                }

            }

            // A null result tells onPostExecute that the download failed.
            return null;
        }

        /**
         * Runs on the main thread for each published value. Repeats are skipped: reports 50, 50,
         * 51 update the views twice.
         */
        protected void onProgressUpdate(String... progress) {

            try {
                if (!progress[0].equals(this.lastProgress)) {

                    this.lastProgress = progress[0];
                    Log.v("download", progress[0] + "%");
                    // Makes the layout visible again on each new percentage, which also sets
                    // progressVisible.
                    setProgressVisible(this.holder, true);

                    // A value that does not parse as an int throws, and the catch leaves the views
                    // unchanged.
                    setDownloadProgress(this.holder, Integer.parseInt(progress[0]));


                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Reports the share count, then offers the file to other apps through a content URI.
         */
        public void shareVideo(final VideoViewHolder holder, String filePath) {
            recordShare(holder, position, videos.get(position).getId(), 1, "share");

            // The authority is the package name plus ".provider". A FileProvider with that
            // authority, and paths that cover the StatusVideos folder, must be declared for this
            // call to work.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.download_more_from_link));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The MIME type comes from the Video, not from the file.
            share.setType(videos.get(position).getType());
            // Without the read permission grant the receiving app
            // cannot open the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // The chooser title is the share text followed by the app name. If no activity can
                // handle it, an error toast is shown.
                context.startActivity(Intent.createChooser(share, context.getString(R.string.share_via) + " " + context.getString(R.string.app_name)));
            } catch (ActivityNotFoundException ex) {
                es.dmoral.toasty.Toasty.error(context, context.getString(R.string.app_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }
    }


    /**
     * Shows or hides the given row's progress layout and stores the flag that gates taps on every
     * row.
     */
    public void setProgressVisible(VideoViewHolder holder, Boolean visible) {
        if (visible) {
            holder.progressLayout.setVisibility(View.VISIBLE);
        } else {
            holder.progressLayout.setVisibility(View.GONE);
        }
        this.progressVisible = visible;
    }


    /**
     * Example: progress 50 sets the bar to 50 and the text to the downloading string followed by "
     * 50 %".
     */
    public void setDownloadProgress(VideoViewHolder holder, int progress) {
        holder.progressBar.setProgress(progress);
        holder.progressText.setText(context.getString(R.string.downloading) + " " + progress + " %");
    }


    /**
     * Reports one download. Only when the parsed response reports success is the local count
     * raised. Failures change nothing.
     */
    public void recordDownload(final VideoViewHolder holder, final int position, Integer videoId, Integer value, final String action) {

        ApiClient.getClient().create(VideoApi.class).updateCount(videoId, value, action).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    // Example: a Video with 7 downloads becomes 8.
                    int downloads = videos.get(position).getDownloads() + 1;
                    // The holder's text is set only while it still shows the row.
                    if (holder.getAdapterPosition() == position) {
                        holder.downloadsText.setText(CountFormatter.format(downloads));
                    }
                    // The list is updated even when the holder has moved on, so the next bind
                    // shows the new count.
                    videos.get(position).setDownloads(downloads);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Appends a record for the row's video with the saved file path, unless a record with that id
     * already exists. In that case the stored list is left unchanged and the old path is kept.
     */
    public void saveDownloadedVideo(String filePath, int position) {

        DownloadDbHelper downloadHelper = new DownloadDbHelper(context);

        List<Video> storedVideos = downloadHelper.getVideos();

        if (storedVideos == null) {
            storedVideos = new ArrayList<>();
        }

        Boolean exists = false;
        for (int i = 0; i < storedVideos.size(); i++) {
            if (storedVideos.get(i).getId() == videos.get(position).getId()) {
                exists = true;
            }
        }
        if (!exists) {
            ArrayList<Video> updated = new ArrayList<>();
            for (int i = 0; i < storedVideos.size(); i++) {
                updated.add(storedVideos.get(i));
            }

            Video video = new Video();

            video.setId(videos.get(position).getId());
            video.setMedia_id(videos.get(position).getMedia_id());
            video.setTitle(videos.get(position).getTitle());
            video.setCreated(videos.get(position).getCreated());
            video.setEnabled(videos.get(position).getEnabled());
            video.setTags(videos.get(position).getTags());
            video.setLikes(videos.get(position).getLikes());
            video.setViews(videos.get(position).getViews());
            video.setShare(videos.get(position).getShare());
            video.setDownloads(videos.get(position).getDownloads());
            video.setDescription(videos.get(position).getDescription());
            video.setMediaTable(videos.get(position).getMediaTable());
            video.setVideosCategories(videos.get(position).getVideosCategories());
            video.setVideosLanguages(videos.get(position).getVideosLanguages());
            // Video and local path are copied here, so the stored record points at the saved file.
            video.setVideo(videos.get(position).getVideo());
            video.setLocal(filePath);
            updated.add(video);

            downloadHelper.saveVideos(updated);
        }

    }

    /**
     * Same flow as recordDownload but for the share counter. The local count changes only after a
     * successful response.
     */
    public void recordShare(final VideoViewHolder holder, final int position, Integer videoId, Integer value, final String action) {

        ApiClient.getClient().create(VideoApi.class).updateCount(videoId, value, action).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    int shares = videos.get(position).getShare() + 1;
                    // Example: 4 shares becomes 5, but the text is set only if the holder still
                    // shows this row.
                    if (holder.getAdapterPosition() == position) {
                        holder.shareText.setText(CountFormatter.format(shares));
                    }
                    videos.get(position).setShare(shares);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {

            }
        });
    }
    /**
     * Empties the held list in place, copies in the new items, and redraws every row. newVideos
     * must be a different list object, because clearing the held list would also empty it.
     */
    public void replaceVideos(ArrayList<Video> newVideos) {
        videos.clear();
        videos.addAll(newVideos);

        notifyDataSetChanged();

    }


}
