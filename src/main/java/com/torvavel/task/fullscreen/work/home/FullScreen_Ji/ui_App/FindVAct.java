/*
 * Shows a paged list of videos for a search query, a language or a category, chosen by the
 * SearchFrom extra, and lets the user re-sort it, refresh it and open a video in a player.
 * fetchVideos loads page 1 and replaces the list. loadMore, started by the scroll listener near
 * the end of the list, appends the next page; the two share page, sortOrder, canLoadMore and
 * videos. Each request also sends 0 or 1 for the current orientation, and the same orientation
 * decides how onActivityResult merges what the player sends back.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.BaseActivity;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.MyTextView;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.roz.work.home.net.adapter.VideoListAdapter;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.OnVideoClickListener;
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;

import com.google.gson.JsonObject;
import com.peekandpop.shalskar.peekandpop.PeekAndPop;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class FindVAct extends BaseActivity {

    /**
     * Sent as the last argument of every request: 1 newest, 2 oldest, 3 most viewed.
     */
    int sortOrder = 1;

    LinearLayout sortingLayout;
    /**
     * searchFrom picks the endpoint and must equal Search, Language or Category, ignoring case,
     * because the request call is only assigned in those three branches. title is shown in the
     * toolbar and the action bar.
     */
    String searchFrom, title;

    /**
     * Rows shown by the adapter. A non-empty page-1 load replaces them, loadMore appends to them,
     * and a portrait player result swaps in a whole new list.
     */
    private List<Video> videos = new ArrayList<>();
    private VideoListAdapter videoAdapter;
    private RecyclerView recyclerView;
    private ImageView emptyView;
    private LinearLayout errorLayout;
    MyTextView sortLabel;
    private PeekAndPop peekAndPop;

    /**
     * Scroll metrics, refreshed on each downward scroll and used only for the end-of-list test.
     */
    private int visibleCount,totalCount;
    private int firstVisible;
    private LinearLayoutManager layoutManager;

    private AppPreferences preferences;

    private String query;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * page is the next page to request: it is reset to 1 by fetchVideos and raised by one after
     * each non-empty page. startIndex is only reset, in the refresh listener.
     */
    private Integer startIndex = 0, page = 1;

    /**
     * Cleared just before a load-more request. A non-empty load-more page, a swipe-refresh or a sort
     * sets it back to true.
     */
    private boolean canLoadMore = true;
    /**
     * loadMoreLayout is the footer spinner shown while loadMore runs. moveTopLayout is the
     * scroll-to-top button that the scroll listener toggles.
     */
    private RelativeLayout loadMoreLayout, moveTopLayout;

    /**
     * Read from preferences in onCreate and sent with Search and Category requests; Language
     * requests do not take it.
     */
    private String language = "0";
    /**
     * Set to true once a page-1 load returns items and never set back to false in this class.
     */
    private Boolean hasContent = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag hides the status bar before the content layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentLayout(R.layout.act_find);

        // The launching intent must carry extras with query, title and SearchFrom; getExtras()
        // returns null when it has none.
        Bundle extras = getIntent().getExtras();
        query = extras.getString("query");
        title = extras.getString("title");
        searchFrom = extras.getString("SearchFrom");

        preferences = new AppPreferences(getApplicationContext());
        // The stored default language becomes the language argument of later Search and Category
        // requests.
        language = preferences.getString("LANGUAGE_DEFAULT");

        Toolbar toolbar = findViewById(R.id._mToolbar);
        toolbar.setTitle(title);
        getSupportActionBar().setTitle(title);

        // initViews must run before fetchVideos, which at once touches emptyView, swipeRefresh,
        // errorLayout and recyclerView. setupRefresh only adds the pull-to-refresh listener, so
        // calling it after the first fetch is fine.
        initViews();
        fetchVideos(sortOrder);
        setupRefresh();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Calls the superclass back handling directly, so the onBackPressed override below
                // is skipped, and then applies the same exit animation itself.
                super.onBackPressed();
                overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The chosen item's title is shown in sortLabel, and each option sets sortOrder (1 newest,
     * 2 oldest, 3 most viewed) and fetches page 1 again.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(FindVAct.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_filter, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                sortLabel.setText(item.getTitle().toString());
                // The match is on the displayed item title, so a menu title that differs from
                // these three literals, for example a translated one, falls to default. That
                // branch refetches with the unchanged sortOrder.
                switch (item.getTitle().toString()) {
                    case "Descending":
                        sortOrder = 1;
                        fetchVideos(sortOrder);
                        return true;
                    case "Ascending":
                        sortOrder = 2;
                        fetchVideos(sortOrder);
                        return true;
                    case "Most Viewed":
                        sortOrder = 3;
                        fetchVideos(sortOrder);
                        return true;
                    default:
                        fetchVideos(sortOrder);
                        return true;
                }
            }
        });
        popup.show();
    }

    /**
     * Loads page 1 and replaces the list with it. The fifth (Language: fourth)
     * request argument is 0 in landscape and 1 in portrait. If the orientation is neither, no
     * request is made and the spinner started here stays on.
     */
    public void fetchVideos(int order) {
        // Resets paging before the request, so a sort or refresh always starts again from page 1
        // and re-enables load-more.
        page = 1;
        canLoadMore = true;
        emptyView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);
        errorLayout.setVisibility(View.GONE);
        // The list is hidden during the load, and the old rows stay in videos until a non-empty
        // page replaces them.
        recyclerView.setVisibility(View.GONE);
        Call<JsonObject> call = null;
        // A new VideoApi proxy is created from the shared client on each fetch.
        VideoApi videoApi = ApiClient.getClient().create(VideoApi.class);

        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            if(searchFrom.equalsIgnoreCase("Search")){
                // Arguments: page number, page size 10, query, language, orientation flag (0
                // here), sort order.
                call = videoApi.searchVideos(page, 10, query, language, 0, order);
            }

            else if(searchFrom.equalsIgnoreCase("Language")){
                call = videoApi.getLanguageVideos(page, 10, query, 0, order);
            }

            else if(searchFrom.equalsIgnoreCase("Category")){
                call = videoApi.getCategoryVideos(page, 10, query, language, 0, order);
            }
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    swipeRefresh.setRefreshing(false);
                    // Success is decided by the parsed body, not by the HTTP status. A non-success
                    // body shows the error layout and also hides the load-more footer.
                    if (ResponseParser.parse(response.body()).isSuccess()) {
                        List<Video> pageVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());
                        if (pageVideos.size() != 0) {
                            // The page replaces the list instead of being appended, because this
                            // is always page 1.
                            FindVAct.this.videos.clear();
                            for (int i = 0; i < pageVideos.size(); i++) {
                                FindVAct.this.videos.add(pageVideos.get(i));
                            }
                            videoAdapter.notifyDataSetChanged();
                            // After a successful page 1, page becomes 2, so the first loadMore
                            // asks for the second page.
                            page += 1;
                            hasContent = true;
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    } else {
                        loadMoreLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    swipeRefresh.setRefreshing(false);
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            });
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            if(searchFrom.equalsIgnoreCase("Search")){
                call = videoApi.searchVideos(page, 10, query, language, 1, order);
            }

            else if(searchFrom.equalsIgnoreCase("Language")){
                call = videoApi.getLanguageVideos(page, 10, query, 1, order);
            }

            else if(searchFrom.equalsIgnoreCase("Category")){
                call = videoApi.getCategoryVideos(page, 10, query, language, 1, order);
            }
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    swipeRefresh.setRefreshing(false);
                    if (ResponseParser.parse(response.body()).isSuccess()) {
                        List<Video> pageVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());
                        if (pageVideos.size() != 0) {
                            FindVAct.this.videos.clear();
                            for (int i = 0; i < pageVideos.size(); i++) {
                                FindVAct.this.videos.add(pageVideos.get(i));
                            }
                            videoAdapter.notifyDataSetChanged();
                            page += 1;
                            hasContent = true;
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    } else {
                        loadMoreLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    swipeRefresh.setRefreshing(false);
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            });
        }
    }

    public void initViews() {
        emptyView = findViewById(R.id.mImageViewEmptyFavorite);
        loadMoreLayout = findViewById(R.id.mRelativeLayoutLoadMore);
        swipeRefresh = findViewById(R.id._mSwipeAndRefresh);
        errorLayout = findViewById(R.id.lin_page_error);
        recyclerView = findViewById(R.id.mRecyclerView);
        moveTopLayout = findViewById(R.id.mRelMoveTop);
        // Tapping the scroll-to-top button jumps to the first row without animation.
        moveTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
            }
        });
        layoutManager = DeviceLayoutHelper.createLinearLayoutManager(FindVAct.this);
        sortingLayout = findViewById(R.id.mLinShorting);
        sortLabel = findViewById(R.id._mTvShortBy);
        PeekAndPop.Builder builder = new PeekAndPop.Builder(FindVAct.this);
        // The recycler view is given to PeekAndPop as the parent whose touch events are held back
        // while a peek preview is open.
        builder.parentViewGroupToDisallowTouchEvents(recyclerView);
        builder.peekLayout(R.layout.app_pop_view);
        peekAndPop = builder.build();

        videoAdapter = new VideoListAdapter(videos, FindVAct.this, peekAndPop, new OnVideoClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Both orientations open the player with request code 501, but only landscape
                // records pendingTag. onActivityResult needs that tag before it merges counters in
                // landscape.
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    Intent intent = ApiClient.createPlayerIntent(FindVAct.this, videos, position);
                    // The assignment stores the tag and passes the same string as the FROM extra.
                    intent.putExtra("FROM", pendingTag = getString(R.string.txt_search));
                    startActivityForResult(intent, 501);
                    overridePendingTransition(R.anim.fun_app_e_app,R.anim.fun_app_exit);
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    Intent intent = ApiClient.createPlayerIntent(FindVAct.this, videos, position);
                    intent.putExtra("FROM", getString(R.string.txt_search));
                    startActivityForResult(intent, 501);
                    overridePendingTransition(R.anim.fun_app_e_app,R.anim.fun_app_exit);
                }
            }
        });
        // setHasFixedSize tells the recycler view that its own size does not change with the
        // adapter contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can start paging. With visibleCount 7, firstVisible 3 and
                // totalCount 10, 7 + 3 >= 10, so the next page loads.
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    // canLoadMore is cleared before loadMore is called, so further scroll events
                    // cannot start a second request for the same page while one is running.
                    if (canLoadMore) {
                        if (visibleCount + firstVisible >= totalCount) {
                            canLoadMore = false;
                            loadMore();
                        }
                    }
                }

                // The button appears once the first fully visible row is at position 4 or beyond.
                // It is hidden only back at position 0, so rows 1 to 3 leave it in whatever state
                // it is in, and the visibility checks keep the animations from restarting on every
                // scroll event.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 3) {
                    if (moveTopLayout.getVisibility() != View.VISIBLE) {
                        moveTopLayout.setVisibility(View.VISIBLE);
                        moveTopLayout.startAnimation(showAnimation);
                    }
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (moveTopLayout.getVisibility() == View.VISIBLE) {
                        moveTopLayout.startAnimation(hideAnimation);
                        moveTopLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        sortingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the tapped sort view.
                showPopup(view);
            }
        });
    }

    public void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike a sort, a refresh empties the list first, so an empty or failed reload
                // leaves no old rows behind. fetchVideos then resets page and canLoadMore again.
                videos.clear();
                page = 1;
                startIndex = 0;
                canLoadMore = true;
                fetchVideos(sortOrder);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same exit animation as the toolbar's home button.
        super.onBackPressed();
        overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
    }

    /**
     * Empty until a landscape item click stores the search label; it is never cleared.
     */
    String pendingTag = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the player launched with request code 501 that end with RESULT_OK and
        // carry data are merged.
        if (requestCode == 501 && resultCode == Activity.RESULT_OK && data != null) {
            if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                // Landscape merge: the counters of the single row at the returned position are
                // copied onto the existing Video, and only that row is redrawn. position defaults
                // to 0 when the extra is missing.
                if (!pendingTag.isEmpty() && data.hasExtra("BACK_FRAGMENT")) {
                    videoAdapter.loadLikedIds();
                    int position = data.getIntExtra("position", 0);
                    Video returnVideo = (Video) data.getSerializableExtra("MODEl");
                    videos.get(position).setViews(returnVideo.getViews());
                    videos.get(position).setDownloads(returnVideo.getDownloads());
                    videos.get(position).setShare(returnVideo.getShare());
                    videos.get(position).setLikes(returnVideo.getLikes());
                    videoAdapter.notifyItemChanged(position);
                }
            } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                // Portrait merge: the videos field is replaced by the list the player sends back,
                // so later fetches clear that list and loadMore appends to it.
                videos = (List<Video>) data.getSerializableExtra("ArrayVideo");
                videoAdapter.loadLikedIds();
                videoAdapter.setVideos(videos);
            }

        }
    }

    public void loadMore() {
        // loadMore shows only the footer spinner. It leaves swipeRefresh, the error layout and the
        // empty view alone, so a failed page keeps the current rows visible.
        loadMoreLayout.setVisibility(View.VISIBLE);
        Call<JsonObject> call = null;
        VideoApi videoApi = ApiClient.getClient().create(VideoApi.class);
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {

            if(searchFrom.equalsIgnoreCase("Search")){
                // Uses the field sortOrder, not a parameter, so appended pages keep the order of
                // the last fetchVideos.
                call = videoApi.searchVideos(page,10,query,language,0,sortOrder);
            }

            else if(searchFrom.equalsIgnoreCase("Language")){
                call = videoApi.getLanguageVideos(page,10,query,0,sortOrder);
            }

            else if(searchFrom.equalsIgnoreCase("Category")){
                call = videoApi.getCategoryVideos(page,10,query,language,0,sortOrder);
            }
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (ResponseParser.parse(response.body()).isSuccess()) {
                        List<Video> pageVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());
                        if (pageVideos.size() != 0) {
                            // The rows are copied into a separate list first, so that its size is
                            // the exact count for the insert notification.
                            List<Video> results = new ArrayList<>();
                            for (int i = 0; i < pageVideos.size(); i++) {
                                results.add(pageVideos.get(i));
                            }
                            // The insert position is the old item count. With 10 rows and a page
                            // of 10, rows 10 to 19 are reported as inserted, and page goes from 2
                            // to 3.
                            int oldSize = videoAdapter.getItemCount();
                            FindVAct.this.videos.addAll(results);
                            videoAdapter.notifyItemRangeInserted(oldSize, results.size());
                            page += 1;
                            canLoadMore = true;
                        } else {
                            // An empty page ends paging until swipe-refresh or a sort.
                            canLoadMore = false;
                        }
                        loadMoreLayout.setVisibility(View.GONE);
                    } else {
                        // On a non-success body, canLoadMore stays false from the scroll listener,
                        // so paging stops until fetchVideos runs again.
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // On failure, canLoadMore also stays false, so no retry happens on scroll
                    // until a refresh or a sort.
                    loadMoreLayout.setVisibility(View.GONE);
                }
            });
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {

            if(searchFrom.equalsIgnoreCase("Search")){
                call = videoApi.searchVideos(page,10,query,language,1,sortOrder);
            }

            else if(searchFrom.equalsIgnoreCase("Language")){
                call = videoApi.getLanguageVideos(page,10,query,1,sortOrder);
            }

            else if(searchFrom.equalsIgnoreCase("Category")){
                call = videoApi.getCategoryVideos(page,10,query,language,1,sortOrder);
            }
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (ResponseParser.parse(response.body()).isSuccess()) {
                        List<Video> pageVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());
                        if (pageVideos.size() != 0) {
                            List<Video> results = new ArrayList<>();
                            for (int i = 0; i < pageVideos.size(); i++) {
                                results.add(pageVideos.get(i));
                            }
                            int oldSize = videoAdapter.getItemCount();
                            FindVAct.this.videos.addAll(results);
                            videoAdapter.notifyItemRangeInserted(oldSize, results.size());
                            page += 1;
                            canLoadMore = true;
                        } else {
                            // An empty page leaves canLoadMore false, just as in landscape.
                            canLoadMore = false;
                        }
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
    }

}
