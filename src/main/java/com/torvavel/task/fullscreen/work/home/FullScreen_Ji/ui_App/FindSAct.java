/*
 * Shows one category's videos in a fullscreen list fetched over Retrofit ten at a time, with
 * sorting, pull to refresh and a jump-to-top button. onCreate reads the category id and title from
 * the launching intent and builds the views in initViews. loadVideos then fetches page 1 and
 * replaces the list, and each scroll to the end calls loadMore, which appends the next page. The
 * fields page, canLoadMore and sortOrder are shared by both loaders, the scroll listener, the sort
 * popup and the refresh listener, so every reload sets page back to 1 before paging resumes.
 * Tapping a video opens the player with request code 502, and onActivityResult merges back what
 * the player returns.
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

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.MyTextView;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.BaseActivity;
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

public class FindSAct extends BaseActivity {
    /**
     * Category id read from the "id" extra and sent with every fetch.
     */
    private int categoryId;
    private String title;
    /**
     * Next page number to request: 1 before the first load, 2 once page 1 arrives, then one higher
     * after each non-empty loadMore page.
     */
    private Integer page = 1;
    private VideoListAdapter videoAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list handed to the adapter; the loaders clear, fill and append to it in place, and a
     * portrait player result replaces it.
     */
    private List<Video> videos = new ArrayList<>();

    private RelativeLayout loadMoreLayout;
    private ImageView emptyCategoryImage;
    private LinearLayout pageErrorLayout;
    private PeekAndPop peekAndPop;

    private Integer pageOffset = 0;
    private Boolean hasMore = false;

    private int firstVisible;
    private int totalCount;
    private int visibleCount;
    /**
     * Guard for scroll paging: true lets the next scroll to the end start loadMore; it is false
     * while a request is out or after an empty page.
     */
    private boolean canLoadMore = true;

    private RelativeLayout moveTopButton;

    private AppPreferences prefHelper;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Sort value sent with each fetch; it starts at 1, the same value the Descending menu choice
     * sets, and only the sort popup changes it.
     */
    int sortOrder = 1;
    /**
     * Empty until a video is tapped; the landscape branch of onActivityResult applies a result
     * only once this has been set.
     */
    String fromTag = "";

    LinearLayout sortLayout;
    MyTextView sortText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set on the window before the content layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentLayout(R.layout.act_cate_app);
        // Category id and title come from the launching intent's extras under the keys "id" and
        // "title".
        Bundle extras = getIntent().getExtras();
        categoryId = extras.getInt("id");
        title = extras.getString("title");

        prefHelper = new AppPreferences(getApplicationContext());

        Toolbar mToolbar = findViewById(R.id._mToolbar);
        mToolbar.setTitle(title);
        // The title is set on both the toolbar and the support action bar.
        getSupportActionBar().setTitle(title);

        // Order matters: loadVideos uses the refresh layout, list and panels that initViews looks
        // up, and setupRefresh needs the refresh layout too.
        initViews();
        loadVideos(sortOrder);
        setupRefresh();

    }

    public void initViews() {


        emptyCategoryImage = findViewById(R.id.mIvEmptyCategory);

        loadMoreLayout = findViewById(R.id.mRelativeLayoutLoadMore);

        swipeRefresh = findViewById(R.id._mSwipeAndRefresh);
        pageErrorLayout = findViewById(R.id.lin_page_error);
        recyclerView = findViewById(R.id.mRecyclerListViewVideo);
        moveTopButton = findViewById(R.id.mRelMoveTop);

        moveTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to row 0 without a smooth scroll; the scroll listener then hides
                // the button once row 0 is fully visible.
                recyclerView.scrollToPosition(0);
            }
        });

        sortLayout = findViewById(R.id.mLinShorting);
        sortText = findViewById(R.id._mTvShortBy);

        // Kept in a field because the scroll listener asks it for positions and counts.
        layoutManager = DeviceLayoutHelper.createLinearLayoutManager(this);

        PeekAndPop.Builder builder = new PeekAndPop.Builder(this);
        // The list is named as the parent whose touch handling is held off while a peek view from
        // app_pop_view is showing.
        builder.parentViewGroupToDisallowTouchEvents(recyclerView);
        builder.peekLayout(R.layout.app_pop_view);
        peekAndPop = builder.build();

        videoAdapter = new VideoListAdapter(videos, this, peekAndPop, new OnVideoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both orientation branches do the same thing: build a player intent for the whole
                // list at the tapped position, tag it with the category label under "FROM", start
                // it with request code 502 and play the enter animation.
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    Intent intent = ApiClient.createPlayerIntent(FindSAct.this, videos, position);
                    fromTag = getString(R.string.txt_category);
                    intent.putExtra("FROM", fromTag);
                    startActivityForResult(intent, 502);
                    overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {

                    Intent intent = ApiClient.createPlayerIntent(FindSAct.this, videos, position);
                    fromTag = getString(R.string.txt_category);
                    intent.putExtra("FROM", fromTag);
                    startActivityForResult(intent, 502);

                    overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging checks run only while scrolling down (dy > 0).
                if (dy > 0) {
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();

                    if (canLoadMore) {
                        // The end counts as reached when the first visible position plus the
                        // visible count covers the total. For example, first 7 plus 3 visible with
                        // 10 items gives 10 >= 10 and starts loadMore.
                        if ((firstVisible + visibleCount) >= totalCount) {
                            // Cleared before the request so later scroll events cannot start a
                            // second one; a non-empty page, a pull to refresh or a sort sets it back.
                            canLoadMore = false;
                            loadMore();
                        }
                    }
                }

                // The button appears once the first fully visible row is index 4 or later and
                // hides only when row 0 is fully visible again; for rows 1 to 3 it keeps its
                // current state.
                int scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (scrollPosition > 3) {
                    // The visibility check keeps the show animation from restarting on every
                    // scroll event.
                    if (moveTopButton.getVisibility() != View.VISIBLE) {
                        moveTopButton.setVisibility(View.VISIBLE);
                        moveTopButton.startAnimation(showAnimation);
                    }
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                        && moveTopButton.getVisibility() == View.VISIBLE) {
                    moveTopButton.startAnimation(hideAnimation);
                    moveTopButton.setVisibility(View.GONE);
                }
            }
        });

        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(sortLayout);
            }
        });
    }

    public void loadMore() {
        // The footer spinner shows for the request and is hidden on every outcome: success, a
        // response that is not a success, or a network failure.
        loadMoreLayout.setVisibility(View.VISIBLE);

        VideoApi api = ApiClient.getClient().create(VideoApi.class);
        Call<JsonObject> loadMoreCall = null;
        // Landscape and portrait requests differ only in the fourth argument, 0 or 1; both ask for
        // 10 items of this category at the current page and sort.
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            loadMoreCall = api.fetchVideos(page, 10, categoryId, 0, sortOrder);
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            loadMoreCall = api.fetchVideos(page, 10, categoryId, 1, sortOrder);
        }
        loadMoreCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // If the body does not parse as success, or the call fails, canLoadMore stays
                // false as the scroll listener left it, so paging stops until a refresh or sort
                // resets it.
                if (ResponseParser.parse(response.body()).isSuccess()) {

                    List<Video> newVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());
                    List<Video> videoList = new ArrayList<>();
                    if (newVideos.size() == 0) {
                        // An empty page stops scroll paging until the next pull to refresh or sort.
                        canLoadMore = false;
                    } else {
                        for (int i = 0; i < newVideos.size(); i++) {
                            videoList.add(newVideos.get(i));
                        }

                        // oldSize is read before appending so the insert range starts at the first
                        // new row; for example, 10 existing and 10 new rows notify positions 10 to
                        // 19.
                        int oldSize = videoAdapter.getItemCount();
                        videos.addAll(videoList);
                        videoAdapter.notifyItemRangeInserted(oldSize, videoList.size());
                        page++;
                        canLoadMore = true;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the player started here with request code 502 that come back with
        // RESULT_OK and data are handled.
        if (requestCode == 502 && resultCode == Activity.RESULT_OK && data != null) {
            if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                // Landscape updates the counts of the single video at the returned "position"
                // (default 0) from the returned "MODEl" object, and only when a video was tapped
                // here and the result carries "BACK_FRAGMENT".
                if (!fromTag.isEmpty() && data.hasExtra("BACK_FRAGMENT")) {
                    videoAdapter.loadLikedIds();
                    int position = data.getIntExtra("position", 0);
                    Video returnVideo = (Video) data.getSerializableExtra("MODEl");
                    videos.get(position).setViews(returnVideo.getViews());
                    videos.get(position).setDownloads(returnVideo.getDownloads());
                    videos.get(position).setShare(returnVideo.getShare());
                    videos.get(position).setLikes(returnVideo.getLikes());
                    // Only that row is redrawn.
                    videoAdapter.notifyItemChanged(position);
                }
            } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                // Portrait takes the whole list back under "ArrayVideo" and points the field at
                // it, so later paging and refresh work on the returned list; the adapter is given
                // the same list.
                videos = (List<Video>) data.getSerializableExtra("ArrayVideo");
                videoAdapter.loadLikedIds();
                videoAdapter.setVideos(videos);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation goes through goBack so it plays the same exit animation as the back key;
        // every item is reported as handled, since true is returned in all cases.
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // super.onBackPressed is called here because this class's own onBackPressed calls goBack
        // and would loop.
        super.onBackPressed();
        overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);

    }

    public void showPopup(View anchorView) {
        PopupMenu popup = new PopupMenu(this, anchorView);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_filter, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The label shows the chosen title before the reload starts.
                sortText.setText(item.getTitle().toString());
                // each option sets its sort order (1 newest, 2 oldest, 3 most viewed) and reloads page 1
                switch (item.getTitle().toString()) {
                    case "Ascending":
                        sortOrder = 2;
                        loadVideos(sortOrder);
                        break;

                    case "Descending":
                        sortOrder = 1;
                        loadVideos(sortOrder);
                        break;

                    case "Most Viewed":
                        sortOrder = 3;
                        loadVideos(sortOrder);
                        break;

                    default:
                        loadVideos(sortOrder);
                        break;

                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Loads page 1 with the given sort, showing the refresh spinner and hiding list,
     * empty image and error panel until a response arrives.
     */
    public void loadVideos(int sort) {
        // Reset before the request so a later loadMore asks for page 2 of this sort rather than
        // continuing the old one.
        page = 1;
        canLoadMore = true;

        swipeRefresh.setRefreshing(true);
        emptyCategoryImage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        pageErrorLayout.setVisibility(View.GONE);


        VideoApi api = ApiClient.getClient().create(VideoApi.class);
        Call<JsonObject> firstPageCall = null;
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            firstPageCall = api.fetchVideos(page, 10, categoryId, 0, sort);
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            firstPageCall = api.fetchVideos(page, 10, categoryId, 1, sort);
        }

        firstPageCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                swipeRefresh.setRefreshing(false);
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    List<Video> newVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());
                    // An empty first page shows the empty image and leaves page and the list's
                    // current contents as they were.
                    if (newVideos.size() == 0) {
                        emptyCategoryImage.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        pageErrorLayout.setVisibility(View.GONE);
                    } else {
                        videos.clear();

                        for (int i = 0; i < newVideos.size(); i++) {
                            videos.add(newVideos.get(i));
                        }

                        // The whole list was replaced, so the adapter is told everything changed;
                        // page becomes 2 for the next loadMore.
                        videoAdapter.notifyDataSetChanged();
                        page++;
                        hasMore = true;

                        emptyCategoryImage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        pageErrorLayout.setVisibility(View.GONE);
                    }

                } else {
                    // A response that is not a success shows the error panel and also hides the
                    // load-more footer.
                    loadMoreLayout.setVisibility(View.GONE);
                    emptyCategoryImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    pageErrorLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure stops the spinner and shows the error panel with the list
                // hidden.
                swipeRefresh.setRefreshing(false);
                emptyCategoryImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                pageErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh empties the list and resets the paging fields, then reloads page
                // 1 with the current sort; loadVideos resets page and canLoadMore again itself.
                videos.clear();
                page = 1;
                pageOffset = 0;
                canLoadMore = true;
                loadVideos(sortOrder);
            }
        });
    }
}
