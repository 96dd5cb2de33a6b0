/*
 * Drives a RecyclerView whose rows are all Video objects, with each item's own view type choosing
 * an empty row, a horizontal category strip, a video card or an ad row. Video cards get a Glide
 * thumbnail and text, plus a like button that keeps likedIds and the LikeDbHelper store in step;
 * in local-file mode a delete button instead drops the entry from DownloadDbHelper and deletes the
 * file. Long-pressing a card thumbnail through PeekAndPop fills the player fields in onPeek, then
 * playVideo builds an ExoPlayer in the peek view, and onPop releases it. The orientation string
 * from OrientationHelper picks the layouts for both creating and binding rows.
 */
package com.torvavel.task.roz.work.home.net.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DownloadDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.LikeDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.MyTextView;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Category;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FindSAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FindVAct;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader2;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.FavoriteListener;
import com.torvavel.task.roz.work.home.net.api.OnVideoClickListener;
import com.torvavel.task.roz.work.home.net.api.VideoApi;
import com.google.android.exoplayer2.ui.PlayerView;
import com.leo.simplearcloader.SimpleArcLoader;
import com.like.LikeButton;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Uses the raw RecyclerView.Adapter, so onBindViewHolder casts each holder to the class that
 * onCreateViewHolder built for the same view type.
 */
public class VideoListAdapter extends RecyclerView.Adapter {
    // Suffixes for abbreviated counts
    private static final NavigableMap<Long, String> SUFFIXES = new TreeMap<>();

    static {
        SUFFIXES.put(1_000L, "k");
        SUFFIXES.put(1_000_000L, "M");
        SUFFIXES.put(1_000_000_000L, "G");
        SUFFIXES.put(1_000_000_000_000L, "T");
        SUFFIXES.put(1_000_000_000_000_000L, "P");
        SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Row source for every callback: item count is its size and each element's getViewType picks
     * the row kind, so category and ad rows need placeholder Video entries.
     */
    public List<Video> videos = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public Activity activity;
    /**
     * Ids of liked videos, kept in the same order as the like store, because unLiked passes an
     * index into this list to removeVideo as an index into the stored list.
     */
    public List<Integer> likedIds = new ArrayList<>();
    /**
     * Switches both the playback source in playVideo and which buttons a video card shows in
     * onBindViewHolder.
     */
    public Boolean useLocalFile = false;
    public PlayerView playerView;
    /**
     * Set to true on every peek; releasePlayer copies the player's current value back here.
     */
    public boolean playWhenReady;
    /**
     * Read only in unLiked, where it decides whether removalListener hears about the unliked row.
     */
    public Boolean notifyOnFavorite = false;
    public  DataSource.Factory dataSourceFactory;
    public  com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;
    public SimpleArcLoader loader;
    /**
     * Only created in onPeek and cleared in onPop; no shown code reads it.
     */
    public Timeline.Window timelineWindow;
    public ImageView controllerView;
    OnVideoClickListener itemClickListener;
    FavoriteListener removalListener;
    private LikeDbHelper videoStore;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    private com.peekandpop.shalskar.peekandpop.PeekAndPop peekAndPop;

    /**
     * The activity must be assigned before loadLikedIds, which needs it for
     * the like store. Every constructor chains here, so the store always exists before addVideo or
     * removeVideo runs.
     */
    public VideoListAdapter(List<Video> videos, Activity activity, com.peekandpop.shalskar.peekandpop.PeekAndPop peekAndPop, OnVideoClickListener itemClickListener) {
        this.videos = videos;
        this.itemClickListener = itemClickListener;
        this.activity = activity;
        this.peekAndPop = peekAndPop;
        loadLikedIds();
        // The hold callback only gives a 40 ms vibration as feedback; leave and release do
        // nothing.
        peekAndPop.setOnHoldAndReleaseListener(new com.peekandpop.shalskar.peekandpop.PeekAndPop.OnHoldAndReleaseListener() {
            @Override
            public void onHold(View itemView, int position) {

                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 40 milliseconds
                vibrator.vibrate(40);

            }


            @Override
            public void onLeave(View itemView, int position) {

            }

            @Override
            public void onRelease(View itemView, int position) {

            }

        });

        // Peek and pop form a pair: onPeek fills the player fields and starts playback, and onPop
        // releases the player and clears the same fields so the next peek starts fresh.
        peekAndPop.setOnGeneralActionListener(new com.peekandpop.shalskar.peekandpop.PeekAndPop.OnGeneralActionListener() {
            @Override
            public void onPop(View itemView, int position) {
                // Any exception thrown while releasing is swallowed, so pop never fails even if
                // nothing was playing.
                try {
                    releasePlayer();
                    bandwidthMeter = null;
                    dataSourceFactory = null;
                    timelineWindow = null;
                } catch (Exception e) {

                }


            }

            @Override
            public void onPeek(View itemView, int position) {

                // The views are looked up in the current peek view on each peek and kept in
                // fields, because playVideo and its listeners work through these fields and not
                // through parameters.
                playerView = peekAndPop.getPeekView().findViewById(R.id.video_view_dialog_image);
                TextView textViewTitle = peekAndPop.getPeekView().findViewById(R.id.text_view_view_dialog_title);
                loader = peekAndPop.getPeekView().findViewById(R.id.mLoader);

                // position is the adapter position that onBindViewHolder registered for this
                // thumbnail with addLongClickView.
                textViewTitle.setText(videos.get(position).getTitle());

                playWhenReady = true;
                bandwidthMeter = new DefaultBandwidthMeter();
                // The bandwidth meter is passed in as the transfer listener, so it sees the bytes
                // moved by every data source this factory creates.
                dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity.getApplication(), "mediaPlayerSample"), (TransferListener) bandwidthMeter);
                timelineWindow = new Timeline.Window();
                // Must be assigned before playVideo, which sets a click listener on it without a
                // null check.
                controllerView = peekAndPop.getPeekView().findViewById(R.id.exo_controller);
                // The loader stays visible until the player reports its first rendered frame.
                loader.setVisibility(View.VISIBLE);
                playVideo(position);
            }


        });
    }

    public VideoListAdapter(List<Video> videos, Activity activity, com.peekandpop.shalskar.peekandpop.PeekAndPop peekAndPop, Boolean notifyOnFavorite,
            OnVideoClickListener itemClickListener, FavoriteListener removalListener) {
        this(videos, activity, peekAndPop, itemClickListener);
        this.notifyOnFavorite = notifyOnFavorite;
        this.removalListener = removalListener;
    }

    public VideoListAdapter(List<Video> videos, Activity activity, com.peekandpop.shalskar.peekandpop.PeekAndPop peekAndPop, Boolean notifyOnFavorite,
            Boolean useLocalFile, OnVideoClickListener itemClickListener, FavoriteListener removalListener) {
        this(videos, activity, peekAndPop, itemClickListener);
        this.notifyOnFavorite = notifyOnFavorite;
        this.useLocalFile = useLocalFile;
        this.removalListener = removalListener;
    }

    /*
    ---------------------------db------------------------------------
     */
    public void addVideo(Video video) {
        // Reads the whole stored list, appends and writes it all back; there is no duplicate check
        // here, so callers check likedIds first as liked does.
        ArrayList<Video> likedVideos = videoStore.getVideos();
        likedVideos.add(video);
        videoStore.saveVideos(likedVideos);
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void setVideos(List<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds likedIds from the store in stored order, keeping only the first copy of each id:
     * stored ids 5, 7, 5 give [5, 7]. A null result from the store leaves likedIds empty.
     */
    public void loadLikedIds() {
        // Also creates the store that addVideo and removeVideo use, so this must run before either
        // of them.
        videoStore = new LikeDbHelper(activity);
        ArrayList<Video> likedVideos = videoStore.getVideos();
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
     * position is an index into the stored list, not an adapter position; unLiked passes the
     * matching index from likedIds.
     */
    public void removeVideo(int position) {
        ArrayList<Video> likedVideos = videoStore.getVideos();
        likedVideos.remove(likedVideos.get(position));
        videoStore.saveVideos(likedVideos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            itemView = inflater.inflate(R.layout.item_empty, parent, false);
            return new EmptyViewHolder(itemView);
        } else if (viewType == 1) {
            itemView = inflater.inflate(R.layout.item_cate_app, parent, false);

            return new CategoryViewHolder(itemView);
        } else if (viewType == 2) {
            if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                itemView = inflater.inflate(R.layout.item_v_landscape, parent, false);
            } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                itemView = inflater.inflate(R.layout.item_v_portrait_app, parent, false);
            } else {
                return null;
            }

            return new VideoViewHolder(itemView);
        } else if (viewType == 3) {
            if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_i_ad_horizontal_app, parent, false);
            } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_i_ad_layout_vertical_app, parent, false);
            } else {
                return null;
            }

            return new AdViewHolder(itemView);
        }
        return null;
    }

    /**
     * Needs playerView, dataSourceFactory, controllerView and loader filled in by onPeek first.
     * Each call builds a new player; the old one is released only by releasePlayer.
     */
    public void playVideo(Integer position) {
        playerView.requestFocus();
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory());
        player = new SimpleExoPlayer.Builder(this.activity).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);
        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        // The remote address is plain string concatenation of the stored base and the video's url
        // with nothing inserted between them, and an unset base gives just the video url.
        String baseUrl = AppPreferences2.getInstance().getString("baseUrlVideo", "");
        String videoUrl = videos.get(position).getUrl();
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(
                dataSourceFactory, extractorsFactory).createMediaSource(Uri.parse(baseUrl + videoUrl));

        // Local mode throws away the remote source and plays the downloaded file through a content
        // URI from the provider whose authority is the package name plus ".provider".
        if (useLocalFile) {

            Uri videoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider",
                    new File(videos.get(position).getLocal()));
            mediaSource = new ProgressiveMediaSource.Factory(
                    dataSourceFactory, extractorsFactory).createMediaSource(videoUri);
        }

        player.prepare(mediaSource);
        // The controller starts hidden, and tapping controllerView hides it again.
        playerView.hideController();
        controllerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerView.hideController();

            }
        });
        // Hides the loader that onPeek showed once a frame is actually on screen; size changes are
        // ignored.
        player.addVideoListener(new com.google.android.exoplayer2.video.VideoListener() {
            @Override
            public void onRenderedFirstFrame() {
                loader.setVisibility(View.GONE);

                Log.d("onRenderFF", "called");

            }


            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }
        });
    }

    /**
     * Does nothing when no player exists, so calling it twice, or before any peek, is harmless.
     * The saved playWhenReady is overwritten with true by the next onPeek.
     */
    public void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();

            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            // In portrait the list is expected to use a StaggeredGridLayoutManager, and the
            // category strip spans every column; in landscape its layout params are left as they
            // are.
            if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            }

            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            // A new CategoryAdapter2 is built on every bind from the current categories, so a
            // later setCategories shows up after the row is rebound. A click opens FindSAct with
            // that category's id and title.
            CategoryAdapter2 categoryAdapter = new CategoryAdapter2(activity, categories, new OnVideoClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    Intent intent = new Intent(activity, FindSAct.class);
                    intent.putExtra("id", categories.get(position).getId());
                    intent.putExtra("title", categories.get(position).getTitle());
                    activity.startActivity(intent);

                }
            });
            categoryViewHolder.categoryList.setAdapter(categoryAdapter);
        } else if (viewType == 2) {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // Registers the thumbnail for peeking at this bind's position, so a recycled holder is
            // registered again with its new position.
            peekAndPop.addLongClickView(videoViewHolder.thumbnailView, position);
            // Local mode shows only the delete button and hides the view count; otherwise only the
            // like button and the count show.
            if (useLocalFile) {
                videoViewHolder.likeDeleteButton.setVisibility(View.VISIBLE);
                videoViewHolder.likeFavButton.setVisibility(View.GONE);
                videoViewHolder.viewsContainer.setVisibility(View.GONE);
            } else {
                videoViewHolder.likeDeleteButton.setVisibility(View.GONE);
                videoViewHolder.likeFavButton.setVisibility(View.VISIBLE);
                videoViewHolder.viewsContainer.setVisibility(View.VISIBLE);
            }
            // The like state comes from the in-memory likedIds, not from the store, so it matches
            // the last loadLikedIds plus any later like and unlike.
            if (!likedIds.contains(videos.get(position).getId())) {
                videoViewHolder.likeFavButton.setLiked(false);
            } else {
                videoViewHolder.likeFavButton.setLiked(true);
            }

            // Thumbnail address is the stored image base joined directly to the media url; the
            // placeholder matches the orientation, and no image is loaded for any other
            // orientation value.
            String baseUrl = AppPreferences2.getInstance().getString("baseUrlImage", "");
            Log.d("baseUrlImage", baseUrl);
            if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(activity).load(baseUrl + videos.get(position).getMediaTable().getUrl()).placeholder(R.drawable.ic_ph_landscape).centerCrop();
                requestBuilder.thumbnail(0.5f);

                ((com.bumptech.glide.RequestBuilder) requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)).into(videoViewHolder.thumbnailView);
            } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(activity).load(baseUrl + videos.get(position).getMediaTable().getUrl()).placeholder(R.drawable.ic_ph_portrait).centerCrop();
                requestBuilder.thumbnail(0.5f);

                ((com.bumptech.glide.RequestBuilder) requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)).into(videoViewHolder.thumbnailView);
            }
            videoViewHolder.titleView.setText(videos.get(position).getTitle());
            // The raw view count is shown as it is, for example 1500 becomes "1500" followed by
            // the localized word for views.
            String viewCount = String.valueOf(videos.get(position).getViews());

            videoViewHolder.viewsView.setText(viewCount + " " + activity.getString(R.string.txt_views));
            // With a null language list the label keeps whatever visibility and text the recycled
            // view last had; otherwise the first language is shown, or the label is hidden when
            // the list is empty.
            if (videos.get(position).getVideosLanguages() != null) {
                if (videos.get(position).getVideosLanguages().size() > 0) {
                    videoViewHolder.languageView.setVisibility(View.VISIBLE);
                    videoViewHolder.languageView.setText(videos.get(position).getVideosLanguages().get(0).getLanguageTable().getLanguage());
                } else {
                    videoViewHolder.languageView.setVisibility(View.GONE);
                }
            }

            // A null category list ends binding early, leaving the category label as the recycled
            // view had it.
            if (videos.get(position).getVideosCategories() == null) {
                return;
            }

            if (videos.get(position).getVideosCategories().size() > 0) {
                videoViewHolder.categoryView.setVisibility(View.VISIBLE);
                videoViewHolder.categoryView.setText(videos.get(position).getVideosCategories().get(0).getCategoryTable().getTitle());
            } else {
                videoViewHolder.categoryView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fire-and-forget. The server result is discarded and failures are ignored, so the local count
     * changed by the caller is never rolled back.
     */
    public void updateLikes(Integer videoId, Integer value, String action) {
        VideoApi videoApi = ApiClient.getClient().create(VideoApi.class);
        // liked calls this with the video id, 1 and "likes" right before it bumps the local like
        // count by one.
        retrofit2.Call<JsonObject> statusCall = videoApi.updateCount(videoId, value, action);
        statusCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
            }
        });
    }



    /**
     * Refreshes only row 0, so the category strip is expected to be the first item.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyItemChanged(0);
    }





    @Override
    public int getItemCount() {
        return videos.size();
    }


    @Override
    public int getItemViewType(int position) {

        // The row kind is read from the model, so every position must hold a Video whose
        // getViewType returns 0 to 3 for onCreateViewHolder to build a holder.
        return videos.get(position).getViewType();
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);


        }
    }

    /**
     * The horizontal layout manager and fixed size are set once when the holder is created; only
     * the adapter changes on each bind.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView categoryList;
        private LinearLayoutManager categoryLayoutManager;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryList = itemView.findViewById(R.id.recyclerViewCategory);
            categoryLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);

            categoryList.setHasFixedSize(true);
            categoryList.setLayoutManager(categoryLayoutManager);
        }
    }

    /**
     * Clicks on the category and language labels open a search screen; clicks on the thumbnail and
     * title go to itemClickListener.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MyTextView titleView;
        public ImageView thumbnailView;
        public MyTextView languageView;
        public MyTextView viewsView;
        public final LikeButton likeFavButton;
        public final LikeButton likeDeleteButton;
        public LinearLayout viewsContainer;
        public MyTextView categoryView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            likeDeleteButton = itemView.findViewById(R.id.mLikeButtonDeleteImageItem);
            likeFavButton = itemView.findViewById(R.id.mLikeButtonFavImageItem);
            titleView = itemView.findViewById(R.id.mTextViewImageItemTitle);
            thumbnailView = itemView.findViewById(R.id.mImageViewImageItemImage);
            languageView = itemView.findViewById(R.id.mTvLanguage);
            viewsView = itemView.findViewById(R.id.mTextViewsVideo);
            viewsContainer = itemView.findViewById(R.id.linViews);
            categoryView = itemView.findViewById(R.id.mTvCategory);
            categoryView.setOnClickListener(this);
            languageView.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            titleView.setOnClickListener(this);

            likeFavButton.setOnLikeListener(new com.like.OnLikeListener()

            {
                @Override
                public void unLiked(LikeButton likeButton) {
                    // Finds the index of this card's id in likedIds, keeping the last match, and
                    // -1 means the video was not liked.
                    int position = getLayoutPosition();
                    int pos = -1;
                    for (int i = 0; i < likedIds.size(); i++) {
                        if (likedIds.get(i) == videos.get(position).getId()) {
                            pos = i;
                        }
                    }
                    // The same index is removed from likedIds and from the store, which keeps the
                    // two lists aligned. The listener hears about the row only when
                    // notifyOnFavorite is set, for example so a favorites list can drop it.
                    if (pos != -1) {
                        likedIds.remove(pos);
                        removeVideo(pos);
                        if (notifyOnFavorite) {
                            if (removalListener != null) {
                                removalListener.onItemRemoved(position);
                            }
                        }
                    }
                    // Rebinds the row whether or not anything was removed, so the button redraws
                    // from likedIds.
                    VideoListAdapter.this.notifyItemChanged(position);
                }

                @Override
                public void liked(LikeButton likeButton) {
                    // The likedIds check stops a second like from storing the video twice or
                    // sending another +1 to the server.
                    int position = getAdapterPosition();
                    if (!likedIds.contains(videos.get(position).getId())) {
                        likedIds.add(videos.get(position).getId());
                        addVideo(videos.get(position));
                        VideoListAdapter.this.notifyItemChanged(position);
                        updateLikes(videos.get(position).getId(), 1, "likes");
                        // The local count is raised right after the request is queued and is never
                        // corrected from the server's reply.
                        videos.get(position).setLikes(videos.get(position).getLikes() + 1);
                    }
                }
            });
            likeDeleteButton.setOnAnimationEndListener(new com.like.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(LikeButton likeButton) {
                    // Fires when the delete animation ends, not on the tap, and works on the row
                    // at that moment's adapter position.
                    int position = getAdapterPosition();
                    DownloadDbHelper downloadDbHelper = new DownloadDbHelper(activity.getApplicationContext());
                    ArrayList<Video> downloads = downloadDbHelper.getVideos();
                    Boolean isDownloaded = false;
                    // A null list from the download store is turned into an empty list, so nothing
                    // matches and only the rebind below runs.
                    if (downloads == null) {
                        downloads = new ArrayList<>();
                    }
                    if (downloads != null) {
                        for (int i = 0; i < downloads.size(); i++) {
                            if (downloads.get(i).getId() == VideoListAdapter.this.videos.get(position).getId()) {
                                isDownloaded = true;
                            }
                        }
                    }

                    if (isDownloaded) {
                        String path = VideoListAdapter.this.videos.get(position).getLocal();
                        // Keeps every stored download whose id differs from this video's, so
                        // repeated entries for the same id are all dropped.
                        ArrayList<Video> remaining = new ArrayList<>();
                        for (int i = 0; i < downloads.size(); i++) {
                            if (downloads.get(i).getId() != VideoListAdapter.this.videos.get(position).getId()) {
                                remaining.add(downloads.get(i));
                            }
                        }

                        // The removal listener hears about the row only in local-file mode.
                        if (VideoListAdapter.this.useLocalFile) {
                            if (VideoListAdapter.this.removalListener != null) {
                                VideoListAdapter.this.removalListener.onItemRemoved(position);
                            }
                        }
                        // The trimmed list is saved before the file is touched, so the entry is
                        // gone from the store even if the file is missing.
                        downloadDbHelper.saveVideos(remaining);
                        Uri uri = FileProvider.getUriForFile(
                                activity,
                                activity.getPackageName() + ".provider",
                                new File(path));
                        File file = new File(path);
                        // A file that no longer exists is skipped without error. After deleting,
                        // the media scanner is asked to rescan the path so media listings drop it.
                        if (file.exists()) {
                            file.delete();
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }
                    }
                    // Rebinds the row even when the video was not among the downloads.
                    VideoListAdapter.this.notifyItemChanged(position);
                }
            });
        }
        @Override
        public void onClick(View view) {
            // The search screen gets the first language's table id or the first category's id as a
            // string query, with a matching title and a SearchFrom tag of Language or Category.
            if (view == categoryView || view == languageView) {

                Intent intent = new Intent(activity, FindVAct.class);
                if (view == languageView) {
                    intent.putExtra("query", "" + videos.get(getLayoutPosition()).getVideosLanguages().get(0).getLanguageTable().getId());
                    intent.putExtra("title", videos.get(getLayoutPosition()).getVideosLanguages().get(0).getLanguageTable().getLanguage());
                    intent.putExtra("SearchFrom", "Language");
                } else {
                    intent.putExtra("query", "" + videos.get(getLayoutPosition()).getVideosCategories().get(0).getCategoryId());
                    intent.putExtra("SearchFrom", "Category");
                    intent.putExtra("title", videos.get(getLayoutPosition()).getVideosCategories().get(0).getCategoryTable().getTitle());
                }


                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            } else {
                // Thumbnail and title clicks pass the view and its layout position to the listener
                // given to the constructor.
                itemClickListener.onItemClick(view, getLayoutPosition());
            }

        }
    }

    /**
     * Passes the container to AdLoader2 once when the holder is created; binding an ad row does
     * nothing more, so a recycled ad row keeps what was loaded into it.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;

        AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_view);
            new AdLoader2(activity, adContainer);
        }
    }

}
