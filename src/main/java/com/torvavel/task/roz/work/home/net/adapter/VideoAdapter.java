/*
 * Binds a RecyclerView of Video entries whose own view type picks an empty row, a horizontal row
 * of categories or a video card, using a landscape or portrait card layout as OrientationHelper
 * reports. Likes are kept in two places that must stay in step: likedIds in memory and the stored
 * list in LikeDbHelper, both appended on like and trimmed by the same index on unlike. A long
 * press on a card thumbnail goes through PeekAndPop: onPeek sets the player view, loader,
 * controller and data source fields, then playVideo builds an ExoPlayer on them. onPop releases
 * that player, so at most one preview plays at a time.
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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.LikeDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.MyTextView;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Category;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FindSAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FindVAct;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.FavoriteListener;
import com.torvavel.task.roz.work.home.net.api.OnVideoClickListener;
import com.torvavel.task.roz.work.home.net.api.VideoApi;
import com.google.android.exoplayer2.ui.PlayerView;
import com.leo.simplearcloader.SimpleArcLoader;
import com.like.LikeButton;
import com.like.OnLikeListener;

import com.bumptech.glide.RequestBuilder;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Adapter for a mixed list of empty, category-row and video items, chosen by each Video's view
 * type. It also holds a single player for the item opened through the peekAndPop callbacks.
 */
public class VideoAdapter extends RecyclerView.Adapter {

    private static final int CATEGORY_ITEM = 1;
    private static final int VIDEO_ITEM = 2;
    private static final int EMPTY_ITEM = 0;

    /**
     * Held by reference from the constructor, not copied; each position here is both the adapter
     * position and the index used for view type, binding and clicks.
     */
    public List<Video> videos;
    /**
     * Ids of liked videos in the order of the stored list, with no duplicates; a card's like state
     * is read from here.
     */
    public List<Integer> likedIds;
    public SimpleArcLoader loader;
    public DataSource.Factory dataSourceFactory;
    public Activity activity;
    FavoriteListener favoriteListener;
    public PlayerView playerView;
    public ImageView controllerView;
    /**
     * Only when this is true does an unlike also call favoriteListener.onItemRemoved.
     */
    public Boolean notifyOnChange;
    public boolean playWhenReady;
    public com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter;
    public Timeline.Window timelineWindow;
    /**
     * Starts empty; every category row shares this list through the CategoryAdapter2 it creates,
     * so it must be filled before category rows are bound.
     */
    public List<Category> categories;
    OnVideoClickListener itemClickListener;
    private Boolean useLocalFile = false;
    private SimpleExoPlayer player;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private com.peekandpop.shalskar.peekandpop.PeekAndPop peekAndPop;
    private LikeDbHelper videoStorage;

    public VideoAdapter(List<Video> videos, Activity activity, com.peekandpop.shalskar.peekandpop.PeekAndPop peekAndPop, OnVideoClickListener itemClickListener) {
        this.categories = new ArrayList<>();
        this.notifyOnChange = false;
        this.likedIds = new ArrayList<>();
        this.videos = new ArrayList<>();

        // This replaces the empty list made just above with the caller's list.
        this.videos = videos;
        this.itemClickListener = itemClickListener;
        this.activity = activity;
        this.peekAndPop = peekAndPop;
        // Fills likedIds from storage before any card is bound, so the first binds show the right
        // like state.
        loadLikedIds();
        // Only the onHold callback reacts, with a 40 ms vibration.
        peekAndPop.setOnHoldAndReleaseListener(new com.peekandpop.shalskar.peekandpop.PeekAndPop.OnHoldAndReleaseListener() {
            @Override
            public void onHold(View v, int position) {
                ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
            }

            @Override
            public void onLeave(View v, int position) {
            }

            @Override
            public void onRelease(View v, int position) {
            }
        });
        // The peek and pop callbacks share the player fields, so a peek must come before any
        // playback and a pop tears it down.
        peekAndPop.setOnGeneralActionListener(new com.peekandpop.shalskar.peekandpop.PeekAndPop.OnGeneralActionListener() {
            @Override
            public void onPop(View v, int position) {
                // Clearing the meter, factory and window after release leaves onPeek to build
                // fresh ones for the next preview; any exception here is swallowed.
                try {
                    releasePlayer();
                    bandwidthMeter = null;
                    dataSourceFactory = null;
                    timelineWindow = null;
                } catch (Exception e) {
                }
            }

            @Override
            public void onPeek(View v, int position) {
                playerView = peekAndPop.getPeekView().findViewById(R.id.video_view_dialog_image);
                MyTextView titleView = peekAndPop.getPeekView().findViewById(R.id.text_view_view_dialog_title);
                loader = peekAndPop.getPeekView().findViewById(R.id.mLoader);
                titleView.setText(videos.get(position).getTitle());
                // Always starts a preview playing, overriding the value releasePlayer saved from
                // the last player.
                playWhenReady = true;
                bandwidthMeter = new DefaultBandwidthMeter();
                // The bandwidth meter is passed as the transfer listener, so it measures the data
                // that this factory's sources read.
                dataSourceFactory = new DefaultDataSourceFactory(
                        activity,
                        Util.getUserAgent(activity.getApplication(),
                                "mediaPlayerSample"), (TransferListener) bandwidthMeter);
                timelineWindow = new Timeline.Window();
                controllerView = peekAndPop.getPeekView().findViewById(R.id.exo_controller);
                // The loader stays visible until the player's first frame is rendered, when the
                // listener in playVideo hides it.
                loader.setVisibility(View.VISIBLE);
                playVideo(position);
            }
        });
    }

    /**
     * Suffix for each power of 1000 from 10^3 up to 10^18, which still fits in a long; floorEntry
     * picks the largest key not above a value.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1000L, "k");
        suffixes.put(1000000L, "M");
        suffixes.put(1000000000L, "G");
        suffixes.put(1000000000000L, "T");
        suffixes.put(1000000000000000L, "P");
        suffixes.put(1000000000000000000L, "E");
    }

    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // For 1234 the entry is 1000 "k", so truncated is 1234 / 100 = 12; 12 < 100 and 1.2
        // differs from 1, so "1.2k". For 15000, truncated is 150, not below 100, so "15k". For
        // 1000, truncated is 10 and 1.0 equals 1, so "1k" with no decimal.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int emptyLayout = R.layout.item_empty;
        int categoryLayout = R.layout.item_cate_app;
        int landscapeLayout = R.layout.item_v_l_related;
        int portraitLayout = R.layout.item_v_portrait_app;

        // create a new view
        View itemView = null;
        // Values 0 and 1 from Video.getViewType choose the empty and category layouts; any other
        // value is built as a video card.
        switch (viewType) {

            case EMPTY_ITEM:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(emptyLayout, parent, false);
                return new EmptyViewHolder(itemView);

            case CATEGORY_ITEM:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(categoryLayout, parent, false);
                return new CategoryRowHolder(itemView);

            default:
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(landscapeLayout, parent, false);
                    return new VideoViewHolder(itemView);

                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(portraitLayout, parent, false);
                    return new VideoViewHolder(itemView);

                }
        }

        return null;
    }

    public void loadLikedIds() {
        // A new LikeDbHelper replaces the previous one each time this runs, and addVideo and
        // removeVideoAt use whichever is current.
        videoStorage = new LikeDbHelper(activity);
        ArrayList<Video> likedVideos = videoStorage.getVideos();
        likedIds.clear();
        if (likedVideos != null) {
            for (int i = 0; i < likedVideos.size(); i++) {
                // The contains check drops repeated ids while keeping the first occurrence's
                // order.
                if (!likedIds.contains(likedVideos.get(i).getId())) {
                    likedIds.add(likedVideos.get(i).getId());
                }
            }
        }
    }

    /**
     * pos indexes the stored list; unLiked passes the matching index in likedIds, which lines up
     * because both lists are appended in the same order.
     */
    public void removeVideoAt(int pos) {
        ArrayList<Video> likedVideos = videoStorage.getVideos();
        likedVideos.remove(likedVideos.get(pos));
        videoStorage.saveVideos(likedVideos);

    }

    public void releasePlayer() {
        if (player != null) {
            // Records the player's play-when-ready flag before release so it can seed the next
            // player; setting player to null is what marks that no preview is active.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case CATEGORY_ITEM:
                // In portrait the list is expected to use a StaggeredGridLayoutManager, and full
                // span makes the category row cross every column.
                if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.setFullSpan(true);
                }
                // A new CategoryAdapter2 is built on each bind, and a tapped tile opens FindSAct
                // with that category's id and title.
                CategoryAdapter2 categoryRecyclerViewAdapter = new CategoryAdapter2(activity, categories, new OnVideoClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(activity, FindSAct.class);
                        intent.putExtra("id", categories.get(position).getId());
                        intent.putExtra("title", categories.get(position).getTitle());
                        activity.startActivity(intent);
                    }
                });
                ((CategoryRowHolder) holder).categoryList.setAdapter(categoryRecyclerViewAdapter);
                break;
            case VIDEO_ITEM:
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // Registers this thumbnail for long-press peeking at this position, which is the
                // position onPeek later receives.
                peekAndPop.addLongClickView(videoViewHolder.thumbnail, position);
                videoViewHolder.likeButton.setVisibility(View.VISIBLE);
                if (!likedIds.contains(videos.get(position).getId())) {
                    videoViewHolder.likeButton.setLiked(false);
                } else {
                    videoViewHolder.likeButton.setLiked(true);
                }
                String baseUrl = AppPreferences2.getInstance().getString("baseUrlImage", "");
                Log.d("baseUrlImage", baseUrl);

                // The orientation picks only the placeholder; the image URL and the request chain
                // are the same in both branches.
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(activity).load(baseUrl + videos.get(position).getMediaTable().getUrl()).placeholder(R.drawable.ic_ph_landscape);
                    RequestBuilder croppedRequest = (RequestBuilder) requestBuilder.centerCrop();
                    croppedRequest.thumbnail(0.5f);
                    RequestBuilder cachedRequest = (RequestBuilder) croppedRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);
                    cachedRequest.into(videoViewHolder.thumbnail);
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(activity).load(baseUrl + videos.get(position).getMediaTable().getUrl()).placeholder(R.drawable.ic_ph_portrait);
                    RequestBuilder croppedRequest = (RequestBuilder) requestBuilder.centerCrop();
                    croppedRequest.thumbnail(0.5f);
                    RequestBuilder cachedRequest = (RequestBuilder) croppedRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);
                    cachedRequest.into(videoViewHolder.thumbnail);
                }

                videoViewHolder.titleView.setText(videos.get(position).getTitle());
                // Views pass through formatCount, so 1234 views show as "1.2k" followed by the
                // views string resource.
                videoViewHolder.viewsView.setText(formatCount(videos.get(position).getViews()) + " " + activity.getString(R.string.txt_views));
                // Only the first language entry is shown, the same one onClick sends; an empty
                // list hides the label.
                if (videos.get(position).getVideosLanguages() != null)
                    if (videos.get(position).getVideosLanguages().size() > 0) {
                        videoViewHolder.languageView.setVisibility(View.VISIBLE);
                        videoViewHolder.languageView.setText(videos.get(position).getVideosLanguages().get(0).getLanguageTable().getLanguage());
                    } else {
                        videoViewHolder.languageView.setVisibility(View.GONE);
                    }
                // Returning here skips the category label and the rest of this bind for a video
                // without a category list.
                if (videos.get(position).getVideosCategories() == null)
                    return;
                if (videos.get(position).getVideosCategories().size() > 0) {
                    videoViewHolder.categoryView.setVisibility(View.VISIBLE);
                    videoViewHolder.categoryView.setText(videos.get(position).getVideosCategories().get(0).getCategoryTable().getTitle());
                } else {
                    videoViewHolder.categoryView.setVisibility(View.GONE);
                }
                break;
        }

    }

    public void addVideo(Video video) {
        // Appends to the end of the stored list, matching liked, which appends the id to the end
        // of likedIds.
        ArrayList<Video> likedVideos = videoStorage.getVideos();
        likedVideos.add(video);
        videoStorage.saveVideos(likedVideos);
    }


    public void playVideo(Integer position) {
        // Depends on onPeek having set playerView, dataSourceFactory, controllerView and loader
        // first.
        playerView.requestFocus();
        // Adaptive track selection lets the player switch quality as the bandwidth meter's
        // estimate changes.
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory());

        player = new SimpleExoPlayer.Builder(this.activity).setTrackSelector(trackSelector).build();

        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);

        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        String videoBaseUrl = AppPreferences2.getInstance().getString("baseUrlVideo", "");

        MediaSource mediaSource;
        String url = videos.get(position).getUrl();

        // The remote source is base URL plus the video's path; while useLocalFile is false this is
        // the one played.
        mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(Uri.parse(videoBaseUrl + url));
        if (useLocalFile) {
            // The local path is turned into a content URI through the FileProvider whose authority
            // is the package name plus ".provider".
            mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(videos.get(position).getLocal())));
        }

        player.prepare(mediaSource);
        // The controller starts hidden, and tapping the controller view hides it again.
        playerView.hideController();

        controllerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerView.hideController();
            }
        });
        player.addVideoListener(new com.google.android.exoplayer2.video.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
            }

            @Override
            public void onRenderedFirstFrame() {
                // Hides the spinner that onPeek showed, once the first frame is on screen.
                loader.setVisibility(View.GONE);
                Log.d("onRenderFF", "called");
            }
        });
    }

    /**
     * Fire-and-forget: the server result is unused and failures are ignored. The local like count
     * is raised regardless of the outcome.
     */
    public void sendLikeAction(Integer id, Integer value, String action) {
        VideoApi videoApi = ApiClient.getClient().create(VideoApi.class);
        retrofit2.Call<JsonObject> countCall = videoApi.updateCount(id, value, action);
        countCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each Video carries its own view type, so the caller decides the row kind by filling that
        // field.
        return videos.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }


    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }

    }

    public class CategoryRowHolder extends RecyclerView.ViewHolder {

        /**
         * These field initialisers run after super(itemView), so itemView is the inflated category
         * row and activity comes from the outer adapter.
         */
        public RecyclerView categoryList = itemView.findViewById(R.id.recyclerViewCategory);
        private final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);

        public CategoryRowHolder(View itemView) {
            super(itemView);
            categoryList.setHasFixedSize(true);
            categoryList.setLayoutManager(layoutManager);
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;
        public MyTextView titleView, languageView, categoryView;
        public final LikeButton likeButton;
        public MyTextView viewsView;

        public VideoViewHolder(View view) {
            super(view);
            likeButton = view.findViewById(R.id.mLikeButtonFavImageItem);
            titleView = view.findViewById(R.id.mTextViewImageItemTitle);
            thumbnail = view.findViewById(R.id.mImageViewImageItemImage);
            languageView = view.findViewById(R.id.mTvLanguage);
            viewsView = view.findViewById(R.id.mTextViewsVideo);
            categoryView = view.findViewById(R.id.mTvCategory);
            // Category, language, thumbnail and title taps all go to the one onClick below, which
            // tells them apart by identity.
            categoryView.setOnClickListener(this);
            languageView.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            titleView.setOnClickListener(this);

            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    int position = getLayoutPosition();
                    int posToRemove = -1;
                    // Finds the index of this video's id in likedIds; the same index is then
                    // removed from storage by removeVideoAt, which keeps the two lists aligned.
                    for (int i = 0; i < likedIds.size(); i++) {

                        if (likedIds.get(i) == videos.get(position).getId())
                            posToRemove = i;
                    }

                    if (posToRemove != -1) {
                        likedIds.remove(posToRemove);
                        removeVideoAt(posToRemove);
                        if (notifyOnChange) {
                            if (favoriteListener != null) {
                                favoriteListener.onItemRemoved(position);
                            }
                        }
                    }
                    // Rebinds the card so its like state is read again from likedIds.
                    VideoAdapter.this.notifyItemChanged(position);
                }

                @Override
                public void liked(LikeButton likeButton) {
                    int position = getAdapterPosition();
                    // The contains check stops a repeated like from adding the id twice, storing
                    // the video again or sending a second server update.
                    if (!likedIds.contains(videos.get(position).getId())) {
                        likedIds.add(videos.get(position).getId());
                        addVideo(videos.get(position));
                        VideoAdapter.this.notifyItemChanged(position);
                        sendLikeAction(videos.get(position).getId(), 1, "likes");
                        // Raises the local count straight away without waiting for the server
                        // reply.
                        videos.get(position).setLikes(videos.get(position).getLikes() + 1);

                    }
                }
            });
        }

        @Override
        public void onClick(View view) {

            // Category and language labels open FindVAct searching by the first entry's id, which
            // is the same entry shown on the card.
            if (view == categoryView || view == languageView) {
                Intent intent = new Intent(activity, FindVAct.class);
                if (view == languageView) {

                    intent.putExtra("query", videos.get(getLayoutPosition()).getVideosLanguages().get(0).getLanguageTable().getId() + "");
                    intent.putExtra("title", videos.get(getLayoutPosition()).getVideosLanguages().get(0).getLanguageTable().getLanguage());
                    intent.putExtra("SearchFrom", "Language");
                } else {
                    intent.putExtra("query", videos.get(getLayoutPosition()).getVideosCategories().get(0).getCategoryId() + "");
                    intent.putExtra("SearchFrom", "Category");
                    intent.putExtra("title", videos.get(getLayoutPosition()).getVideosCategories().get(0).getCategoryTable().getTitle());
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            } else {
                // Thumbnail and title taps go to the caller's listener with the card's position.
                itemClickListener.onItemClick(view, getLayoutPosition());
            }

        }

    }
}
