/*
 * Shows a paged, staggered grid of videos for one orientation, fetched from a video API and cached
 * as JSON in app preferences. After a 400 ms delay the view is wired up, and categories and the
 * first page come from the cache when present, otherwise from the network. Scrolling near the end
 * appends further pages, driven by the shared page counter and the canLoadMore flag.
 * Swipe-to-refresh, the retry button and a broadcast clear the list, the counters and the cached
 * entries, then load again. Clicks open a player for a result, and the returned data updates the
 * list.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Category;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.CategoryHomeListModel;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.VideoListModel;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.PortraitsVideoAct;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.OnVideoClickListener;
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;
import com.torvavel.task.roz.work.home.net.adapter.VideoListAdapter;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class TrendingFragment extends BaseFragment {
    /**
     * Set to the fragment whose view was most recently created, so other code can reach it
     * statically; it is only assigned, never cleared, here.
     */
    public static TrendingFragment currentInstance;
    /**
     * Language sent with every video request; replaced from the LANGUAGE_DEFAULT preference when
     * the view is set up and on each update broadcast.
     */
    public String language = "0";
    private View rootView;
    public Handler handler;
    UpdateReceiver updateReceiver;
    private VideoListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout errorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private StaggeredGridLayoutManager layoutManager;
    private RelativeLayout moveTopLayout, loadMoreLayout;
    /**
     * Scroll metrics refreshed on each downward scroll and compared to decide when the next page
     * loads.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private Button retryButton;
    /**
     * Paging gate: cleared as soon as a load starts so a run of scroll events triggers one
     * request, set again only after a successful non-empty page, and restored by a reload.
     */
    private boolean canLoadMore = true;
    /**
     * Next page number to request. setVideos advances it after the first page, so with page 1
     * shown the first load-more asks for page 2, then 3, and so on.
     */
    private Integer page = 1, loadOffset;
    /**
     * Either "landscape" or "portrait" from the arguments, compared without case; it picks the
     * cache key, the request's third argument and how clicks and results are handled.
     */
    String orientation;
    public AppPreferences prefs;
    /**
     * Backing list shared with the adapter; reloads clear it in place and loads append to it, so
     * the adapter sees changes without being handed a new list, except after a portrait result,
     * which replaces it.
     */
    public List<Video> videos = new ArrayList<>();
    /**
     * Set only by landscape clicks; onActivityResult compares it before applying returned counts.
     */
    String sourceTag = "";
    private com.peekandpop.shalskar.peekandpop.PeekAndPop peekAndPop;

    public TrendingFragment() {
    }

    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // A new Handler is created per broadcast and kept in the public field; posting with no
            // delay runs the reload later on this thread's queue rather than inside onReceive.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Before the delayed setup there is nothing to reload: the setup loads itself.
                    if (adapter == null) return;
                    // The filter matches the action "UpDateBroadCast", but the reload also needs
                    // an extra of that same name; a broadcast without it does nothing.
                    if (intent.hasExtra("UpDateBroadCast")) {

                        // Orientation and language are read again so a changed default language
                        // applies to the requests that follow.
                        orientation = getArguments().getString("orientation");
                        language = prefs.getString("LANGUAGE_DEFAULT");

                        // Clearing in place and notifying before the fetch empties the grid at
                        // once.
                        videos.clear();
                        adapter.notifyDataSetChanged();
                        loadOffset = 0;
                        page = 1;
                        canLoadMore = true;

                        // Emptying the cached JSON keeps later cached loads from showing the old
                        // data.
                        prefs.putString("homeCategory", "");
                        prefs.putString("homeLatestDataLandscape", "");
                        prefs.putString("homeLatestDataPortrait", "");

                        // Unlike reloadAll, this goes straight to the network for both categories
                        // and videos instead of through the cache.
                        reloadCategories();
                        refreshVideos();
                    }
                }
            }, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume created. Calling unregisterReceiver for a
        // receiver that is not registered throws, so onPause must only follow an onResume.
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each onResume builds and registers a new receiver. onPause unregisters only the one held
        // in updateReceiver.
        updateReceiver = new UpdateReceiver();
        getActivity().
                registerReceiver(updateReceiver, new IntentFilter("UpDateBroadCast"));
    }

    /**
     * Hides the list and the error view and shows the spinner while categories are fetched; the
     * list is shown again by the video load.
     */
    public void reloadCategories() {
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);
        fetchCategories();
    }

    /**
     * Creates prefs, the views, the layout manager and the adapter, so it must run before anything
     * that touches them.
     */
    private void initViews() {
        prefs = new AppPreferences(activity);

        orientation = getArguments().getString("orientation");
        language = prefs.getString("LANGUAGE_DEFAULT");
        loadMoreLayout = rootView.findViewById(R.id.mRelativeLayoutLoadMore);
        retryButton = rootView.findViewById(R.id.btn_try_again);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        errorLayout = rootView.findViewById(R.id.lin_page_error);
        recyclerView = rootView.findViewById(R.id.recycler_fragment);
        layoutManager = DeviceLayoutHelper.createStaggeredGridLayoutManager(activity);
        moveTopLayout = rootView.findViewById(R.id.mRelMoveTop);

        moveTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        // The peek-and-pop helper blocks the list's touch handling while a peek is open and shows
        // app_pop_view; the adapter receives it to attach to rows.
        com.peekandpop.shalskar.peekandpop.PeekAndPop.Builder builder = new com.peekandpop.shalskar.peekandpop.PeekAndPop.Builder(activity);
        builder.parentViewGroupToDisallowTouchEvents(recyclerView);
        builder.peekLayout(R.layout.app_pop_view);
        peekAndPop = builder.build();

        adapter = new VideoListAdapter(videos, activity, peekAndPop, new OnVideoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only landscape tags the intent and records sourceTag, so only landscape results
                // pass the tag check in onActivityResult; any other orientation value ignores the
                // click.
                if (orientation.equalsIgnoreCase("landscape")) {
                    Intent intent = ApiClient.createPlayerIntent(getActivity(), videos, position);
                    sourceTag = getString(R.string.txt_trending_status);
                    intent.putExtra("FROM", sourceTag);
                    // Request code 111 routes the player's result back to onActivityResult.
                    startActivityForResult(intent, 111);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                } else if (orientation.equalsIgnoreCase("portrait")) {
                    startActivityForResult(ApiClient.createPlayerIntent(getContext(), videos, position), 111);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }
            }
        });


        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Load the next page when scrolling down near the end of the list
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    // A staggered grid reports a first visible position per span; index 0 takes
                    // the first span's.
                    firstVisibleItem = layoutManager.findFirstVisibleItemPositions(null)[0];

                    if (canLoadMore) {
                        // For example, 6 children shown from position 14 of 20 gives 20 >= 20, so
                        // the next page loads.
                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                            canLoadMore = false;
                            loadMoreVideos();
                        }
                    }
                }

                // The move-to-top button appears past position 3 and hides only at position 0, so
                // positions 1 to 3 leave it unchanged; the visibility checks keep the animation
                // from restarting on every scroll event.
                if (layoutManager.findFirstVisibleItemPositions(null)[0] > 3) {
                    if (moveTopLayout.getVisibility() != View.VISIBLE) {
                        moveTopLayout.setVisibility(View.VISIBLE);
                        moveTopLayout.startAnimation(slideUpAnimation);
                    }
                } else if (layoutManager.findFirstVisibleItemPositions(null)[0] == 0) {
                    if (moveTopLayout.getVisibility() == View.VISIBLE) {
                        moveTopLayout.startAnimation(slideDownAnimation);
                        moveTopLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setListeners() {
        // Both refresh gestures share reloadAll, so they reset paging and the cache the same way.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadAll();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadAll();
            }
        });
    }

    /**
     * Resets paging like the broadcast does, but then goes through the loadCached methods; once
     * the emptied entries read back empty, both fall through to the network.
     */
    private void reloadAll() {
        videos.clear();
        adapter.notifyDataSetChanged();
        loadOffset = 0;
        page = 1;
        canLoadMore = true;
        prefs.putString("homeCategory", "");
        prefs.putString("homeLatestDataLandscape", "");
        prefs.putString("homeLatestDataPortrait", "");
        loadCachedCategories();
        loadCachedVideos();
    }

    /**
     * The cache key follows this fragment's orientation, and fetchVideos writes under the same
     * key, so the cache is reused.
     */
    public void loadCachedVideos() {
        swipeRefresh.setRefreshing(true);
        if (orientation.equalsIgnoreCase("landscape")) {
            String json = prefs.getString("homeLatestDataLandscape");
            if (json.isEmpty()) {
                // No cached list: fetch the current page, which also fills the cache on success.
                fetchVideos();
            } else if (!json.isEmpty()) {
                // A cached list goes through setVideos like a fetched one, so page advances the
                // same way.
                setVideos(DeviceLayoutHelper.parseVideoList(json));
            }
        } else if (orientation.equalsIgnoreCase("portrait")) {
            String json = prefs.getString("homeLatestDataPortrait");
            if (json.isEmpty()) {
                fetchVideos();
            } else if (!json.isEmpty()) {
                setVideos(DeviceLayoutHelper.parseVideoList(json));
            }
        }
    }

    public void loadMoreVideos() {
        // The loading row stays visible until a response or failure arrives.
        loadMoreLayout.setVisibility(View.VISIBLE);
        VideoApi videoApi = ApiClient.getClient().create(VideoApi.class);
        Call<JsonObject> request = null;

        // Same request as fetchVideos: 10 videos per page, third argument 0 for landscape and 1
        // for portrait, with the current page and language.
        if (orientation.equalsIgnoreCase("landscape"))
            request = videoApi.getVideos(page, 10, 0, language);
        else if (orientation.equalsIgnoreCase("portrait"))
            request = videoApi.getVideos(page, 10, 1, language);

        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    List<Video> pageVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());
                    List<Video> newVideos = new ArrayList<>();
                    // An empty page ends paging: canLoadMore stays false, so further scrolling
                    // sends no request.
                    if (pageVideos.size() != 0) {
                        loadOffset = 0;
                        for (int i = 0; i < pageVideos.size(); i++) {
                            newVideos.add(pageVideos.get(i));
                        }

                        // location is the old size, where the first new row lands; with 10 rows
                        // and 10 new ones, rows 10 to 19 are inserted and the portrait player
                        // receives 10 and 20.
                        int location = videos.size();
                        videos.addAll(newVideos);
                        onVideosAdded(newVideos);
                        // The adapter is told of the new rows only.
                        adapter.notifyItemRangeInserted(location, newVideos.size());
                        Log.d("scroll _mPage-> ", "" + page);
                        page = page + 1;
                        canLoadMore = true;
                        // Only when a portrait player activity is alive is it passed the old and
                        // new sizes.
                        PortraitsVideoAct act = PortraitsVideoAct.instance;
                        if (act != null) {
                            act.refreshVideos(location, videos.size());

                        }
                    } else {
                        canLoadMore = false;
                    }
                    // Unsuccessful responses and failures only hide the loading row; canLoadMore
                    // stays false from the scroll listener until a reload resets it.
                    loadMoreLayout.setVisibility(View.GONE);
                } else {
                    loadMoreLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void fetchCategories() {
        VideoApi service = ApiClient.getClient().create(VideoApi.class);
        Call<JsonObject> request = service.getCategories();

        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response not marked successful shows the error view in place of the list.
                if (!ResponseParser.parse(response.body()).isSuccess()) {
                    swipeRefresh.setRefreshing(false);
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    // A successful but empty body only stops the spinner; nothing is cached or
                    // shown.
                    if (response.body().size() != 0) {
                        List<Category> categories = ResponseParser.parseCategories(response.body().getAsJsonObject());
                        CategoryHomeListModel model = new CategoryHomeListModel();
                        model.setCategoryList(categories);
                        // The categories are wrapped in a model and cached as JSON under
                        // homeCategory, which loadCachedCategories parses back next time.
                        prefs.putString("homeCategory", new com.google.gson.Gson().toJson(model));
                        setCategories(categories);
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * The spinner is shown first, and fetchVideos turns it off on success, on an unsuccessful
     * response and on failure.
     */
    public void refreshVideos() {
        swipeRefresh.setRefreshing(true);

        if (orientation.equalsIgnoreCase("landscape")) {
            fetchVideos();
        } else if (orientation.equalsIgnoreCase("portrait")) {
            fetchVideos();
        }
    }

    public void fetchVideos() {
        VideoApi videoApi = ApiClient.getClient().create(VideoApi.class);
        Call<JsonObject> request = null;

        if (orientation.equalsIgnoreCase("landscape"))
            request = videoApi.getVideos(page, 10, 0, language);
        else if (orientation.equalsIgnoreCase("portrait"))
            request = videoApi.getVideos(page, 10, 1, language);

        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    List<Video> pageVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());

                    // Only a non-empty page is cached and shown; an empty successful page still
                    // shows the list view and hides the error, leaving the current items.
                    if (pageVideos.size() != 0) {
                        VideoListModel model = new VideoListModel();
                        model.setVideos(pageVideos);
                        String json = new com.google.gson.Gson().toJson(model);
                        // The key matches the one loadCachedVideos reads for the same orientation.
                        if (orientation.equalsIgnoreCase("landscape")) {
                            prefs.putString("homeLatestDataLandscape", json);
                        } else if (orientation.equalsIgnoreCase("portrait")) {
                            prefs.putString("homeLatestDataPortrait", json);
                        }
                        setVideos(pageVideos);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    swipeRefresh.setRefreshing(false);
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Replaces the list contents rather than appending, then advances page, so it serves the first
     * page from cache or network, while later pages go through loadMoreVideos. An empty list shows
     * the error view instead.
     */
    public void setVideos(List<Video> newVideos) {
        swipeRefresh.setRefreshing(false);
        videos.clear();

        if (newVideos.size() != 0) {
            for (int i = 0; i < newVideos.size(); i++) {
                videos.add(newVideos.get(i));
            }
            // The hook receives the whole list here, but only the new rows in loadMoreVideos.
            onVideosAdded(videos);
            adapter.notifyDataSetChanged();
            page = page + 1;
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the categories into a new list before handing them to the adapter, so the adapter
     * holds its own list apart from the caller's.
     */
    public void setCategories(List<Category> categories) {
        List<Category> categoriesNew = new ArrayList<>();
        swipeRefresh.setRefreshing(false);
        for (int i = 0; i < categories.size(); i++) {
            categoriesNew.add(categories.get(i));
        }
        adapter.setCategories(categoriesNew);
    }

    // Hook called after videos are added to the list; does nothing here.
    public void onVideosAdded(List<Video> videos) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Passes the orientation through the arguments, where initViews and the broadcast reload read
     * it.
     */
    public static TrendingFragment newInstance(String orientation) {
        TrendingFragment fragment = new TrendingFragment();
        Bundle args = new Bundle();
        args.putString("orientation", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_trending_app, container, false);
        // The inflated view is kept in the field because initViews looks up every child view from
        // it.
        this.rootView = rootView;
        currentInstance = this;
        // Setup is posted 400 ms after the view is returned, so views, prefs and the adapter are
        // null until then; the broadcast receiver checks the adapter for this reason.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Not for a fragment removed meanwhile.
                if (!isAdded()) return;
                initViews();
                // A new view starts again at the first page.
                page = 1;
                loadCachedCategories();
                loadCachedVideos();
                setListeners();
            }
        }, 400);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu items to other handlers.
        return false;
    }

    /**
     * Hides the list and the error view and shows the spinner; the list comes back when the video
     * load shows it.
     */
    public void loadCachedCategories() {
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);

        String json = prefs.getString("homeCategory");
        if (json.isEmpty()) {
            // With no cached categories they are fetched, and fetchCategories fills the cache on
            // success.
            fetchCategories();
        } else if (!json.isEmpty()) {
            setCategories(DeviceLayoutHelper.parseCategoryList(json));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 111 matches the request code used for clicks.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK && intent != null) {
            if (orientation.equalsIgnoreCase("landscape")) {
                // The tag is set by the landscape click handler, so results from other launches
                // are ignored.
                if (sourceTag.equalsIgnoreCase(activity.getString(R.string.txt_trending_status))) {
                    if (intent.hasExtra("BACK_FRAGMENT")) {
                        // Liked ids are reloaded before the row redraws so its like state follows
                        // the player's changes.
                        adapter.loadLikedIds();
                        // The position defaults to 0 when missing; the returned Video's views,
                        // downloads, shares and likes are copied onto the existing item, keeping
                        // its other fields, and only that row redraws.
                        int position = intent.getIntExtra("position", 0);
                        Video model = (Video) intent.getSerializableExtra("MODEl");
                        videos.get(position).setViews(model.getViews());
                        videos.get(position).setDownloads(model.getDownloads());
                        videos.get(position).setShare(model.getShare());
                        videos.get(position).setLikes(model.getLikes());
                        adapter.notifyItemChanged(position);
                    }
                }
            } else if (orientation.equalsIgnoreCase("portrait")) {
                // Portrait replaces the field with the list returned under ArrayVideo and hands it
                // to the adapter, so later clears and appends act on that list.
                videos = (List<Video>) intent.getSerializableExtra("ArrayVideo");
                adapter.loadLikedIds();
                adapter.setVideos(videos);
            }
        }
    }
}
