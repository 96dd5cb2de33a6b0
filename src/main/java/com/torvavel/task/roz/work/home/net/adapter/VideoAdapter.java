package com.torvavel.task.roz.work.home.net.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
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
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;
import com.google.android.exoplayer2.ui.PlayerView;
import com.leo.simplearcloader.SimpleArcLoader;
import com.like.LikeButton;
import com.like.OnLikeListener;

import d.d.a.j;
import d.g.a.a.j0;
import d.g.a.a.k0;
import d.g.a.a.l;
import d.g.a.a.t0.u;
import d.g.a.a.w0.e0;
import d.g.a.a.w0.k;
import d.g.a.a.w0.p;
import d.g.a.a.w0.r;
import d.g.a.a.x0.g0;
import d.g.a.a.y0.o;
import d.g.b.m;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Adapter for a mixed list of empty, category-row and video items, chosen by each Video's view
 * type. It also holds a single player for the item opened through the recyclerView callbacks.
 */
public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * These values must match what Video.getViewType() returns. Any value other than 0 or 1 is
     * inflated as a video row by the default branch.
     */
    private static final int CATEGORY_ITEM = 1;
    private static final int VIDEO_ITEM = 2;
    private static final int EMPTY_ITEM = 0;

    public List<Video> videos;
    public List<Integer> likedIds;
    public SimpleArcLoader loader;
    public k.a_2 dataSourceFactory;
    public Activity activity;
    FavoriteListener favoriteListener;
    public PlayerView playerView;
    public ImageView controllerView;
    public Boolean notifyOnChange;
    public boolean playWhenReady;
    public d.g.a.a.w0.f_2 bandwidthMeter;
    public k0.c_2 playerBuilder;
    public List<Category> categories;
    OnVideoClickListener itemClickListener;
    private Boolean useLocalFile = false;
    private j0 player;
    private d.g.a.a.v0.c_2 trackSelector;
    private d.h.a.a.c_2 recyclerView;
    private LikeDbHelper videoStorage;

    /**
     * Liked ids are loaded before any bind so that like buttons show their state on the first
     * pass.
     */
    public VideoAdapter(List<Video> videos, Activity activity, d.h.a.a.c_2 recyclerView, OnVideoClickListener itemClickListener) {
        this.categories = new ArrayList<>();
        this.notifyOnChange = false;
        this.likedIds = new ArrayList<>();
        this.videos = new ArrayList<>();

        // The adapter keeps the caller's list itself, so later changes to that list are what get
        // bound.
        this.videos = videos;
        this.itemClickListener = itemClickListener;
        this.activity = activity;
        this.recyclerView = recyclerView;
        loadLikedIds();
        // Only the b callback reacts, with a 40 ms vibration.
        recyclerView.a(new d.h.a.a.c_2.k() {
            @Override
            public void b(View v, int position) {
                ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
            }

            @Override
            public void a(View v, int position) {
            }

            @Override
            public void c(View v, int position) {
            }
        });
        recyclerView.a(new d.h.a.a.c_2.j() {
            @Override
            public void a(View v, int position) {
                // Exceptions from release are ignored, so closing never throws.
                try {
                    releasePlayer();
                    bandwidthMeter = null;
                    dataSourceFactory = null;
                    playerBuilder = null;
                } catch (Exception e) {
                }
            }

            @Override
            public void b(View v, int position) {
                // Views are looked up again on every open, so these fields always point at the
                // current views.
                playerView = (PlayerView) recyclerView.a().findViewById(R.id.video_view_dialog_image);
                MyTextView mainTextStringId = (MyTextView) recyclerView.a().findViewById(R.id.text_view_view_dialog_title);
                loader = (SimpleArcLoader) recyclerView.a().findViewById(R.id.mLoader);
                mainTextStringId.setText(videos.get(position).getTitle());
                // Forced to true so every newly opened item starts playing, overriding the value
                // releasePlayer stored.
                playWhenReady = true;
                // playVideo reads bandwidthMeter, dataSourceFactory, loader, playerView and
                // controllerView, so all of them must be set before that call.
                bandwidthMeter = new p();
                dataSourceFactory = new r(
                        activity,
                        g0.a(activity.getApplication(),
                                "mediaPlayerSample"), (e0) bandwidthMeter);
                playerBuilder = new k0.c_2();
                controllerView = (ImageView) recyclerView.a().findViewById(R.id.exo_controller);
                // Stays visible until the render callback in playVideo hides it.
                loader.setVisibility(View.VISIBLE);
                playVideo(Integer.valueOf(position));
            }
        });
    }

    /**
     * floorEntry picks the largest threshold not above the value. For example, 2,500,000 maps to
     * 1000000L and "M".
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

    /**
     * Examples: 999 gives "999", 1000 gives "1k", 1500 gives "1.5k", 12345 gives "12k", and -1500
     * gives "-1.5k".
     */
    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal appears only below 10 units and only when the fraction is nonzero. For
        // example, 15 gives 1.5, 20 gives 2, and 123 gives 12.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Video rows use a layout chosen by the current orientation string, compared without regard to
     * case.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int viewItemId = R.layout.item_empty;
        int viewItemIdCategory = R.layout.item_cate_app;
        int viewItemIdV = R.layout.item_v_l_related;
        int viewItemIdV2 = R.layout.item_v_portrait_app;

        // create a new view
        View itemView = null;
        switch (viewType) {

            case EMPTY_ITEM:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(viewItemId, parent, false);
                return new EmptyViewHolder(itemView);

            case CATEGORY_ITEM:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(viewItemIdCategory, parent, false);
                return new CategoryRowHolder(itemView);

            default:
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(viewItemIdV, parent, false);
                    return new VideoViewHolder(itemView);

                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(viewItemIdV2, parent, false);
                    return new VideoViewHolder(itemView);

                }
        }

        return null;
    }

    /**
     * Rebuilds likedIds from storage, skipping duplicate ids. A null stored list leaves likedIds
     * empty.
     */
    public void loadLikedIds() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        videoStorage = new LikeDbHelper(activity);
        ArrayList<Video> likedVideos = videoStorage.getVideos();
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
     * pos indexes the stored list, while the unlike handler passes an index from likedIds. Both
     * lists must keep the same order and length.
     */
    public void removeVideoAt(int pos) {
        ArrayList<Video> likedVideos = videoStorage.getVideos();
        likedVideos.remove(likedVideos.get(pos));
        videoStorage.saveVideos(likedVideos);

    }

    /**
     * Does nothing when there is no player. Clearing the fields makes repeated calls harmless.
     */
    public void releasePlayer() {
        if (player != null) {
            playWhenReady = player.k();
            player.a();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case CATEGORY_ITEM:
                if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    // In portrait this cast requires a StaggeredGridLayoutManager. Full span makes
                    // the category strip cover every column.
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.setFullSpan(true);
                }
                // A new adapter is built on each bind, and it shares this adapter's categories
                // list.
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
                recyclerView.a(((VideoViewHolder) holder).thumbnail, position);
                videoViewHolder.likeButton.setVisibility(View.VISIBLE);
                // Both states are set because holders are recycled and may carry a previous item's
                // like state.
                if (!likedIds.contains(videos.get(position).getId())) {
                    videoViewHolder.likeButton.setLiked(false);
                } else {
                    videoViewHolder.likeButton.setLiked(true);
                }
                // The image URL is the stored base plus the item's relative path. The base is
                // empty when none has been saved.
                String baseUrl = AppPreferences2.getInstance().getString("baseUrlImage", "");
                Log.d("baseUrlImage", baseUrl);

                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    j requestBuilder = (j) d.d.a.c_2.a(activity).a(baseUrl + videos.get(position).getMediaTable().getUrl()).b(R.drawable.ic_ph_landscape);
                    j image = (j) requestBuilder.b();
                    image.b(0.5f);
                    j imageToSet = (j) image.a(com.bumptech.glide.load.n.j.b);
                    imageToSet.a(videoViewHolder.thumbnail);
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    j requestBuilder = (j) d.d.a.c_2.a(activity).a(baseUrl + videos.get(position).getMediaTable().getUrl()).b(R.drawable.ic_ph_portrait);
                    j image = (j) requestBuilder.b();
                    image.b(0.5f);
                    j imageToSet = (j) image.a(com.bumptech.glide.load.n.j.b);
                    imageToSet.a(videoViewHolder.thumbnail);
                }

                videoViewHolder.titleView.setText(videos.get(position).getTitle());
                videoViewHolder.viewsView.setText(formatCount(videos.get(position).getViews()) + " " + activity.getString(R.string.txt_views));
                // When the language list is null, visibility is left as it was on the recycled
                // holder.
                if (videos.get(position).getVideosLanguages() != null)
                    if (videos.get(position).getVideosLanguages().size() > 0) {
                        videoViewHolder.languageView.setVisibility(View.VISIBLE);
                        videoViewHolder.languageView.setText(videos.get(position).getVideosLanguages().get(0).getLanguageTable().getLanguage());
                    } else {
                        videoViewHolder.languageView.setVisibility(View.GONE);
                    }
                // A null category list ends the bind here and leaves categoryView untouched.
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

    /**
     * Appends without checking for duplicates. The like handler checks likedIds before calling
     * this.
     */
    public void addVideo(Video vid) {
        ArrayList<Video> likedVideos = videoStorage.getVideos();
        likedVideos.add(vid);
        videoStorage.saveVideos(likedVideos);
    }


    /**
     * Requires the fields set by the open callback in the constructor. The player built here is
     * released by the close callback.
     */
    public void playVideo(Integer position) {
        playerView.requestFocus();
        trackSelector = new d.g.a.a.v0.c_2(new d.g.a.a.v0.a_2.a_3(bandwidthMeter));

        player = l.a(this.activity, trackSelector);

        playerView.setPlayer(player);
        player.a(playWhenReady);

        d.g.a.a.p0.e_2 extractorsFactory = new d.g.a.a.p0.e_2();
        String videoBaseUrl = AppPreferences2.getInstance().getString("baseUrlVideo", "");

        u mediaSource;
        String url = videos.get(position).getUrl();

        // The network source is built first and replaced only when useLocalFile is set.
        mediaSource = new u(Uri.parse(videoBaseUrl + url), dataSourceFactory, extractorsFactory, null, null);
        if (useLocalFile) {
            // The authority packageName + ".provider" must match the FileProvider declared in the
            // manifest, or getUriForFile throws.
            mediaSource = new u(
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(videos.get(position.intValue()).getLocal())),
                    dataSourceFactory, extractorsFactory, null, null);
        }

        player.a(mediaSource);
        playerView.a();

        controllerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerView.a();
            }
        });
        player.b(new d.g.a.a.y0.p() {
            @Override
            public void a(int i, int i2, int i3, float v) {
            }

            @Override
            public void a(int i, int i2) {
                o.a(this, i, i2);
            }

            // Hides the loader that was shown when the item opened.
            @Override
            public void a() {
                loader.setVisibility(View.GONE);
                Log.d("onRenderFF", "called");
            }
        });
    }

    /**
     * Fire-and-forget: the parsed result is unused and failures are ignored. The local like count
     * is raised regardless of the outcome.
     */
    public void sendLikeAction(Integer id, Integer type, String method) {
        VideoApi videoApi = ApiClient.getClient().a(VideoApi.class);
        h.b_2<m> moshiCall = videoApi.addCount(id, type, method);
        moshiCall.a(new h.d_2<m>() {
            @Override
            public void a(h.b_2<m> call, h.r<m> response) {
                ResponseParser res = ResponseParser.parse(response.a());
                res.isSuccess();
            }

            @Override
            public void a(h.b_2<m> call, Throwable t) {
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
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

    /**
     * Field initializers run after super(itemView), so itemView is already set when findViewById
     * runs.
     */
    public class CategoryRowHolder extends RecyclerView.ViewHolder {

        public RecyclerView categoryList = (RecyclerView) itemView.findViewById(R.id.recyclerViewCategory);
        private final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);

        public CategoryRowHolder(View itemView) {
            super(itemView);
            categoryList.setHasFixedSize(true);
            categoryList.setLayoutManager(layoutManager);
        }
    }

    /**
     * Category, language, thumbnail and title taps all go to onClick.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;
        public MyTextView titleView, languageView, categoryView;
        public final LikeButton likeButton;
        public MyTextView viewsView;

        public VideoViewHolder(View view) {
            super(view);
            likeButton = (LikeButton) view.findViewById(R.id.mLikeButtonFavImageItem);
            titleView = (MyTextView) view.findViewById(R.id.mTextViewImageItemTitle);
            thumbnail = (ImageView) view.findViewById(R.id.mImageViewImageItemImage);
            languageView = view.findViewById(R.id.mTvLanguage);
            viewsView = view.findViewById(R.id.mTextViewsVideo);
            categoryView = view.findViewById(R.id.mTvCategory);
            categoryView.setOnClickListener(this);
            languageView.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            titleView.setOnClickListener(this);

            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void a(LikeButton likeButton) {
                    int position = i();
                    int posToRemove = -1;
                    for (int i = 0; i < likedIds.size(); i++) {

                        if (likedIds.get(i) == videos.get(position).getId())
                            posToRemove = i;
                    }

                    // Storage and the favorites callback are touched only when the id was found.
                    if (posToRemove != -1) {
                        likedIds.remove(posToRemove);
                        removeVideoAt(posToRemove);
                        // The removal is reported only when notifyOnChange is set and a listener
                        // is attached.
                        if (notifyOnChange) {
                            if (favoriteListener != null) {
                                favoriteListener.onRemoved(position);
                            }
                        }
                    }
                    VideoAdapter.this.c(position);
                }

                @Override
                public void b(LikeButton likeButton) {
                    int position = f();
                    // A like on an already-liked id is ignored, so the server receives at most one
                    // like per local like.
                    if (!likedIds.contains(videos.get(position).getId())) {
                        likedIds.add(videos.get(position).getId());
                        addVideo(videos.get(position));
                        VideoAdapter.this.c(position);
                        sendLikeAction(videos.get(position).getId(), 1, "likes");
                        videos.get(position).setLikes(videos.get(position).getLikes() + 1);

                    }
                }
            });
        }

        @Override
        public void onClick(View view) {

            // Language and category taps open a search keyed by the first entry, so that list must
            // be non-empty. All other taps go to itemClickListener.
            if (view == categoryView || view == languageView) {
                Intent intent = new Intent(activity, FindVAct.class);
                if (view == languageView) {

                    intent.putExtra("query", videos.get(i()).getVideosLanguages().get(0).getLanguageTable().getId() + "");
                    intent.putExtra("title", videos.get(i()).getVideosLanguages().get(0).getLanguageTable().getLanguage());
                    intent.putExtra("SearchFrom", "Language");
                } else {
                    intent.putExtra("query", videos.get(i()).getVideosCategories().get(0).getCategoryId() + "");
                    intent.putExtra("SearchFrom", "Category");
                    intent.putExtra("title", videos.get(i()).getVideosCategories().get(0).getCategoryTable().getTitle());
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            } else {
                itemClickListener.onItemClick(view, i());
            }

        }

    }
}
