/*
 * Shows a paged list of popular videos for one orientation, chosen by the "orientation" argument
 * set in newInstance. onCreateView inflates the layout and, after a delay, builds the views and
 * calls loadFromCache, which shows the JSON list stored in preferences or falls back to
 * fetchVideos; fetchVideos writes each fresh first page back to that cache. Scrolling to the end
 * calls loadNextPage, which appends the next page, while pull-to-refresh, the retry button and an
 * update broadcast clear the cache and reload from page one. pageNumber and canLoadMore hold the
 * shared paging state, and onActivityResult merges changes returned by the player screen.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.VideoListModel;
import com.torvavel.task.roz.work.home.net.adapter.VideoListAdapter;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.OnVideoClickListener;
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PopularVideosFragment extends BaseFragment {


    // List of videos
    private List<Video> videos;

    // Pagination variables
    private Integer pageNumber = 1;
    private Integer pageOffset;

    // the orientation for this fragment
    String orientation, sourceTag = "";

    /**
     * Starts as "0" and is replaced in initViews by the LANGUAGE_DEFAULT preference; it is passed
     * as the language argument of every popular-videos request.
     */
    public String languageCode = "0";


    /**
     * Keeps page requests from overlapping: the scroll listener clears it before calling
     * loadNextPage, and a successful non-empty page sets it back. refreshVideos and the update
     * receiver also reset it.
     */
    private boolean canLoadMore = true;

    // Views initialization
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout loadMoreLayout, moveTopLayout;
    private Button retryButton;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout errorLayout, loadingLayout;

    /**
     * Scratch values, filled on each downward scroll and used only for the end-of-list test.
     */
    private int firstVisibleItem;
    private int totalItemCount;
    private int visibleItemCount;
    /**
     * Built in initViews with app_pop_view as its peek layout and handed to the adapter.
     */
    private com.peekandpop.shalskar.peekandpop.PeekAndPop peekAndPop;

    // Preferences
    public AppPreferences prefs;

    public Handler receiverHandler;

    // Adapter
    private VideoListAdapter videoAdapter;

    /**
     * A fresh instance is made on every onResume, and it is the one that onPause unregisters.
     */
    UpdateReceiver updateReceiver;



    /**
     * Runs only from the delayed setup in onCreateView; it assigns prefs, the orientation, every
     * view field and the adapter.
     */
    private void initViews() {
        prefs = new AppPreferences(activity);
        // The orientation is present only when the fragment came from newInstance; every branch
        // below compares it against "landscape" or "portrait", ignoring case.
        orientation = getArguments().getString("orientation");
        languageCode = prefs.getString("LANGUAGE_DEFAULT");

        loadMoreLayout = rootView.findViewById(R.id.mRelativeLayoutLoadMore);
        moveTopLayout = rootView.findViewById(R.id.mRelMoveTop);
        moveTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        retryButton = rootView.findViewById(R.id.btn_try_again);

        swipeRefresh = rootView.findViewById(R.id.mSwipeRefreshPopularFragment);
        errorLayout = rootView.findViewById(R.id.lin_page_error);

        loadingLayout = rootView.findViewById(R.id.mlinLoadPopularFragment);
        recyclerView = rootView.findViewById(R.id.mRecyclerViewPopularFragment);

        layoutManager = DeviceLayoutHelper.createLinearLayoutManager(activity);

        // binding video view
        com.peekandpop.shalskar.peekandpop.PeekAndPop.Builder builder;
        builder = new com.peekandpop.shalskar.peekandpop.PeekAndPop.Builder(activity);
        // recyclerView is registered as the parent view group whose touch events the peek view
        // disallows.
        builder.parentViewGroupToDisallowTouchEvents(recyclerView);
        builder.peekLayout(R.layout.app_pop_view);

        peekAndPop = builder.build();

        // The adapter gets the same videos list object, so in-place changes to videos followed by
        // a notify call are what it displays.
        videoAdapter = new VideoListAdapter(videos, activity, peekAndPop, new OnVideoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both orientations start the player with request code 222, which onActivityResult
                // checks. Only the landscape path records sourceTag and adds it as the FROM extra,
                // and onActivityResult's landscape branch needs that tag to match before it
                // applies returned counts.
                if (orientation.equalsIgnoreCase("landscape")) {
                    Intent intent = ApiClient.createPlayerIntent(getActivity(), videos, position);
                    sourceTag = getString(R.string.txt_popular);
                    intent.putExtra("FROM", sourceTag);
                    startActivityForResult(intent, 222);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                } else if (orientation.equalsIgnoreCase("portrait")) {
                    startActivityForResult(ApiClient.createPlayerIntent(getContext(), videos, position),222);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Paging is checked only on downward scrolls. Example: with 10 items, the first
                // visible at 6 and 4 children shown, 6 + 4 >= 10 triggers loadNextPage once,
                // because canLoadMore is cleared first.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            canLoadMore = false;
                            loadNextPage();
                        }
                    }
                }

                // The move-top button appears once the first fully visible row is past index 3 and
                // hides only back at index 0; between 1 and 3 it keeps its state, so it does not
                // flicker at one threshold. The visibility checks stop each animation from
                // restarting on every scroll event.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 3) {
                    if (moveTopLayout.getVisibility() != View.VISIBLE) {
                        moveTopLayout.setVisibility(View.VISIBLE);
                        moveTopLayout.startAnimation(slideUpAnimation);
                    }
                } else {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        if (moveTopLayout.getVisibility() == View.VISIBLE) {
                            moveTopLayout.startAnimation(slideDownAnimation);
                            moveTopLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh and the error layout's retry button both go through refreshVideos.
     */
    private void setListeners() {

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshVideos();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshVideos();
            }
        });
    }

    // Refresh videos
    private void refreshVideos() {
        // Going back to page 1 and emptying both cache keys makes loadFromCache find no data, so
        // it fetches the first page from the network.
        pageNumber = 1;
        canLoadMore = true;
        prefs.putString("homePopularDataLandscape", "");
        prefs.putString("homePopularDataPortrait", "");
        loadFromCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateReceiver = new UpdateReceiver();
        // The receiver reacts to the "UpDateBroadCast" action only while the fragment is resumed.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("UpDateBroadCast"));
    }


    // Reloads the videos when an update broadcast arrives
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Posting with zero delay runs the reload on a later turn of this thread's message
            // loop instead of inside onReceive.
            receiverHandler = new Handler();
            receiverHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Before the delayed setup there is nothing to reload: the setup loads itself.
                    if (recyclerView == null) return;
                    // The action alone is not enough: the intent must also carry an extra of the
                    // same name.
                    if (intent.hasExtra("UpDateBroadCast")) {

                        // Orientation and language are read again so that a changed
                        // LANGUAGE_DEFAULT takes effect. The emptied caches are then refilled by
                        // the fetch that reloadVideos starts.
                        orientation = getArguments().getString("orientation");
                        languageCode = prefs.getString("LANGUAGE_DEFAULT");
                        pageNumber = 1;
                        canLoadMore = true;
                        pageOffset = 0;
                        prefs.putString("homePopularDataLandscape", "");
                        prefs.putString("homePopularDataPortrait", "");
                        reloadVideos();

                    }
                }
            }, 0);
        }
    }

    // Load videos from cache
    public void loadFromCache() {

        // The list is hidden and the loading and refresh indicators are shown until showVideos, or
        // the error path of fetchVideos, replaces them.
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);

        String data = "";

        // Each orientation has its own cache key. An empty stored string means there is no cache;
        // otherwise the stored JSON is parsed by DeviceLayoutHelper and shown without a network
        // call.
        if (orientation.equalsIgnoreCase("landscape")) {
            data = prefs.getString("homePopularDataLandscape");

            if (data.isEmpty()) {
                fetchVideos();
            } else if (!data.isEmpty()) {
                showVideos(DeviceLayoutHelper.parseVideoList(data));
            }
        } else if (orientation.equalsIgnoreCase("portrait")) {
            data = prefs.getString("homePopularDataPortrait");

            if (data.isEmpty()) {
                fetchVideos();
            } else if (!data.isEmpty()) {
                showVideos(DeviceLayoutHelper.parseVideoList(data));
            }
        }
    }

    // Load video from API according to pagination
    public void loadNextPage() {
        loadMoreLayout.setVisibility(View.VISIBLE);
        // Both orientations request pages of 10 with the same pageNumber and languageCode; the
        // third argument is 0 for landscape and 1 for portrait, the same mapping fetchVideos uses.
        VideoApi apiService = ApiClient.getClient().create(VideoApi.class);
        Call<JsonObject> call = null;

        if (orientation.equalsIgnoreCase("landscape")) {
            call = apiService.getPopularVideos(pageNumber, 10, 0, languageCode);
        } else if (orientation.equalsIgnoreCase("portrait")) {
            call = apiService.getPopularVideos(pageNumber, 10, 1, languageCode);
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    JsonObject base = response.body();
                    List<Video> pageVideos = ResponseParser.parseVideos(base.getAsJsonObject());
                    // An empty page marks the end of the list: canLoadMore stays false, so no
                    // further page is requested until a refresh or a broadcast resets it.
                    if (pageVideos.size() != 0) {
                        Collection<Video> videoCollection = new ArrayList<>();
                        for (int i = 0; i < pageVideos.size(); i++) {
                            videoCollection.add(pageVideos.get(i));
                        }

                        // prevSize is read before addAll, where the new rows begin, so the adapter
                        // is told of the new rows only, for example 10 rows from 10.
                        int prevSize = videoAdapter.getItemCount();
                        videos.addAll(videoCollection);
                        videoAdapter.notifyItemRangeInserted(prevSize, videoCollection.size());

                        // pageNumber advances only after a non-empty page, so the next request
                        // asks for the following page.
                        pageNumber = pageNumber + 1;
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }

                    loadMoreLayout.setVisibility(View.GONE);

                } else {
                    // Only the footer is hidden here, and the list already shown is left as it is.
                    loadMoreLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    // Fetch videos from API
    public void fetchVideos() {
        // Requests the current pageNumber, which is 1 after a refresh, after the update broadcast
        // or at view setup.
        VideoApi apiService = ApiClient.getClient().create(VideoApi.class);
        Call<JsonObject> call = null;
        if (orientation.equalsIgnoreCase("landscape")) {
            call = apiService.getPopularVideos(pageNumber, 10, 0, languageCode);
        } else if (orientation.equalsIgnoreCase("portrait")) {
            call = apiService.getPopularVideos(pageNumber, 10, 1, languageCode);
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    JsonObject base = response.body();
                    List<Video> pageVideos = ResponseParser.parseVideos(base.getAsJsonObject());
                    // The page is wrapped in VideoListModel and serialized with Gson, the JSON
                    // form that loadFromCache later passes to DeviceLayoutHelper.parseVideoList.
                    VideoListModel videoList = new VideoListModel();
                    videoList.setVideos(pageVideos);

                    String videoData = new Gson().toJson(videoList);
                    // The write key follows the orientation argument, as loadFromCache reads by.
                    if (orientation.equalsIgnoreCase("landscape")) {
                        prefs.putString("homePopularDataLandscape", videoData);
                    } else if (orientation.equalsIgnoreCase("portrait")) {
                        prefs.putString("homePopularDataPortrait", videoData);
                    }

                    // show fetched data
                    showVideos(pageVideos);
                } else {
                    // On an unsuccessful response or a network failure, the list and loader are
                    // hidden and the error layout with its retry button is shown; nothing is
                    // written to the cache.
                    recyclerView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }

                // Stops the pull-to-refresh spinner on success and on error alike.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);

                swipeRefresh.setRefreshing(false);
            }
        });
    }

    // Reload videos
    public void reloadVideos() {
        // Unlike loadFromCache, this ignores the cache and always fetches, for either orientation.
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);

        if (orientation.equalsIgnoreCase("landscape")) {
            fetchVideos();
        } else if (orientation.equalsIgnoreCase("portrait")) {
            fetchVideos();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares an options menu, but the overrides below add no items and handle no selection.
        setHasOptionsMenu(true);
    }

    // New instance
    public static PopularVideosFragment newInstance(String orientation) {
        // The orientation goes into the argument Bundle, where initViews and the update receiver
        // read it back.
        PopularVideosFragment fragment = new PopularVideosFragment();
        Bundle args = new Bundle();
        args.putString("orientation", orientation);
        fragment.setArguments(args);

        return fragment;
    }

    public PopularVideosFragment() {
        // Required empty public constructor
        languageCode = "0";
        canLoadMore = true;
        // Created once here so that the adapter, built later in initViews, and every loader share
        // the same list object.
        videos = new ArrayList<>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frag_pop_app, container,
                false);

        // Views are set up 400 ms after rootView is returned. Until then recyclerView, prefs and
        // the other view fields are still null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Not for a fragment removed meanwhile.
                if (!isAdded()) return;
                // initViews must run before setListeners and loadFromCache, since both use the
                // views and prefs it assigns.
                initViews();
                setListeners();
                // A new view starts again at the first page.
                pageNumber = 1;
                loadFromCache();
            }
        }, 400);


        return rootView;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void showVideos(List<Video> newVideos) {
        swipeRefresh.setRefreshing(false);

        // The list is emptied and refilled in place so the adapter keeps referencing the same
        // object; an empty result leaves the list empty and pageNumber unchanged. Example: showing
        // a first page of 10 videos with pageNumber 1 moves it to 2, so the first scroll-triggered
        // load asks for page 2.
        videos.clear();
        if (newVideos.size() != 0) {
            for (int i = 0; i < newVideos.size(); i++) {
                videos.add(newVideos.get(i));
            }
            // update page number for pagination
            pageNumber = pageNumber + 1;
        }
        // The whole content was replaced, so the full data-set notification is used rather than a
        // range.
        videoAdapter.notifyDataSetChanged();

        recyclerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 222 is the request code used when the player was started from this list.
        if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    if (orientation.equalsIgnoreCase("landscape")) {
                        // sourceTag must still equal the popular label set at click time, and the
                        // result must carry BACK_FRAGMENT.
                        if (sourceTag.equalsIgnoreCase(activity.getString(R.string.txt_popular))) {

                            if (intent.hasExtra("BACK_FRAGMENT")) {
                                videoAdapter.loadLikedIds();

                                // position defaults to 0 when absent. The views, downloads, shares
                                // and likes of the returned MODEl video are copied into the item
                                // at that position, and only that row is redrawn.
                                int position = intent.getIntExtra("position", 0);
                                Video returnedVideo = (Video) intent.getSerializableExtra("MODEl");
                                videos.get(position).setViews(returnedVideo.getViews());
                                videos.get(position).setDownloads(returnedVideo.getDownloads());
                                videos.get(position).setShare(returnedVideo.getShare());
                                videos.get(position).setLikes(returnedVideo.getLikes());
                                videoAdapter.notifyItemChanged(position);
                            }
                        }
                    } else if (orientation.equalsIgnoreCase("portrait")) {
                        // In portrait the player returns the whole list as ArrayVideo; the field
                        // is replaced by it and passed to the adapter with setVideos, since the
                        // adapter still holds the old list object.
                        videos = (List<Video>) intent.getSerializableExtra("ArrayVideo");

                        // The adapter's liked ids are loaded again before the new list is handed
                        // over, as the landscape branch also does before copying counts.
                        videoAdapter.loadLikedIds();
                        videoAdapter.setVideos(videos);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu selection to other handlers.
        return false;
    }

}
