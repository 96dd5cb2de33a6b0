/*
 * Shows one category's videos in a full-screen, paged, sortable list and opens the player when a
 * row is tapped. onCreate reads the category from the intent extras, builds the views and requests
 * the first page with loadVideos. Later pages are fetched by loadMore when a downward scroll
 * reaches the end of the list, and a swipe refresh or a sort choice starts again from page 1. Both
 * loaders append to or replace the shared videos list, which the adapter displays. The player
 * reports back through onActivityResult, which updates one row or the whole list depending on
 * orientation.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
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

public class  FindS1Act extends AppCompatActivity {

    /**
     * Read from the "id" extra and sent with every page request; Bundle.getInt yields 0 when the
     * key is absent.
     */
    private int categoryId;
    private String title;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VideoListAdapter adapter;
    private List<Video> videos = new ArrayList<>();
    /**
     * Number of the next page to request. loadVideos asks for page 1 and moves this to 2 on a
     * non-empty result, so the first loadMore asks for page 2, then 3, and so on.
     */
    private Integer page = 1;
    /**
     * Refreshed from the layout manager on each downward scroll and used only by the end-of-list
     * test.
     */
    private int visibleItemCount, firstVisibleItem, totalItemCount;
    private Integer offset = 0;
    private Boolean loaded = false;
    private ImageView emptyCategoryImage;
    /**
     * Guards against overlapping page requests. It is cleared before loadMore runs and set back to
     * true only after a non-empty page arrives. An empty, failed or unsuccessful page leaves it
     * false until a refresh or a sort resets it.
     */
    private boolean canLoadMore = true;
    private AppPreferences prefs;
    private RelativeLayout moveTopLayout;
    LinearLayout sortingLayout;
    MyTextView sortByText;
    private PeekAndPop peekAndPop;
    /**
     * Sort code sent as the last request argument. The popup changes it, and loadMore reuses it so
     * that later pages keep the order of the first one.
     */
    int sortType = 1;
    /**
     * Empty until a row is tapped. The landscape branch of onActivityResult acts only once this
     * has been set.
     */
    String fromSource = "";


    private RelativeLayout loadMoreLayout;

    private LinearLayout  pageErrorLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so that the layout is first drawn
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_cate_app);
        // Extras are read once here and used as they are; title goes to the toolbar and categoryId
        // to each request.
        Bundle bundle = getIntent().getExtras();
        categoryId = bundle.getInt("id");
        title = bundle.getString("title");

        prefs = new AppPreferences(getApplicationContext());
        Toolbar toolbar = findViewById(R.id._mToolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initViews must run before loadVideos, because loadVideos at once changes the refresh
        // spinner, the empty image, the recycler and the error layout that initViews looks up.
        initViews();
        loadVideos(sortType);
        setupRefresh();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like back and uses the same reverse transition as
                // onBackPressed below.
                super.onBackPressed();
                overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void initViews () {
        emptyCategoryImage = findViewById(R.id.mIvEmptyCategory);
        loadMoreLayout = findViewById(R.id.mRelativeLayoutLoadMore);
        swipeRefreshLayout = findViewById(R.id._mSwipeAndRefresh);
        pageErrorLayout = findViewById(R.id.lin_page_error);
        recyclerView = findViewById(R.id.mRecyclerListViewVideo);

        moveTopLayout = findViewById(R.id.mRelMoveTop);
        moveTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        // The scroll listener reads child count, item count and first visible positions from this
        // same manager.
        layoutManager = DeviceLayoutHelper.createLinearLayoutManager(FindS1Act.this);
        sortingLayout = findViewById(R.id.mLinShorting);
        sortByText = findViewById(R.id._mTvShortBy);

        PeekAndPop.Builder builder = new PeekAndPop.Builder(this);
        // The peek popup is given the recycler as the parent view group whose touch events it
        // blocks while a peek is shown.
        builder.parentViewGroupToDisallowTouchEvents(recyclerView);
        builder.peekLayout(R.layout.app_pop_view);
        peekAndPop = builder.build();

        // The adapter is built on the same videos list that loadVideos and loadMore change, so
        // each change is followed by an adapter notify call.
        adapter = new VideoListAdapter(videos, FindS1Act.this, peekAndPop, new OnVideoClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Both branches build the same player intent; when the orientation is neither
                // value, a tap does nothing.
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    Intent intent = ApiClient.createPlayerIntent(FindS1Act.this, videos, position);
                    fromSource = getString(R.string.txt_category1);
                    intent.putExtra("FROM", fromSource);
                    // Request code 503 is the only code that onActivityResult handles.
                    startActivityForResult(intent, 503);
                    overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    Intent intent = ApiClient.createPlayerIntent(FindS1Act.this, videos, position);
                    fromSource = getString(R.string.txt_category1);
                    intent.putExtra("FROM", fromSource);
                    startActivityForResult(intent, 503);
                    overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging is checked only on downward scrolls (dy > 0), so scrolling up never
                // starts a request.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore) {
                        // Fires when visibleItemCount plus firstVisibleItem reaches
                        // totalItemCount. For example, 3 + 7 >= 10 requests the next page.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            canLoadMore = false;
                            loadMore();
                        }
                    }
                }

                // The move-to-top button appears once findFirstCompletelyVisibleItemPosition() exceeds 3 and hides only when it is
                // exactly 0. Values from 1 to 3 leave its visibility as it is.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 3) {
                    if (moveTopLayout.getVisibility() != View.VISIBLE)
                        moveTopLayout.setVisibility(View.VISIBLE);
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (moveTopLayout.getVisibility() == View.VISIBLE)
                        moveTopLayout.setVisibility(View.GONE);
                }
            }
        });

        sortingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });

    }

    /**
     * The sort popup updates the label to the chosen title, sets sortType (1 newest, 2 oldest,
     * 3 most viewed) and reloads the list with it.
     */
    private void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_filter, popup.getMenu());
        PopupMenu.OnMenuItemClickListener onMenuItemClick = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The label is updated first. Any title not matched below keeps the current
                // sortType but still reloads page 1.
                sortByText.setText(item.getTitle().toString());
                switch (item.getTitle().toString()) {
                    case "Descending":
                        sortType = 1;
                        loadVideos(sortType);
                        return true;
                    case "Ascending":
                        sortType = 2;
                        loadVideos(sortType);
                        return true;
                    case "Most Viewed":
                        sortType = 3;
                        loadVideos(sortType);
                        return true;
                    default:
                        loadVideos(sortType);
                        return true;
                }
            }
        };
        popup.setOnMenuItemClickListener(onMenuItemClick);
        popup.show();
    }

    public void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the request. loadVideos hides the recycler until the
                // response arrives, so the rows are not shown while the adapter is out of date.
                videos.clear();
                // offset is reset here as well. page and canLoadMore are reset again inside
                // loadVideos.
                page = 1;
                offset = 0;
                canLoadMore = true;
                loadVideos(sortType);
            }
        });
    }

    public void loadMore() {
        // The footer spinner stays visible until the response or failure callback hides it.
        loadMoreLayout.setVisibility(View.VISIBLE);
        // A new VideoApi is built on each call from ApiClient.getClient(). The request uses the
        // current page and sortType.
        VideoApi api = ApiClient.getClient().create(VideoApi.class);
        Call<JsonObject> call = null;

        // Page size 10; the fourth argument is 0 for landscape and 1 for portrait videos
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            call = api.getLanguageVideos(page, 10, categoryId, 0, sortType);
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            call = api.getLanguageVideos(page, 10, categoryId, 1, sortType);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // The success flag comes from ResponseParser.parse, and the same body is then
                // parsed again for its video list.
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    List<Video> pageVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());

                    // The page is copied into a new list so that the inserted range matches
                    // exactly what was received.
                    List<Video> items = new ArrayList<>();
                    if (pageVideos.size() != 0) {
                        int i = 0;
                        while (i < pageVideos.size()) {
                            items.add(pageVideos.get(i));
                            i++;
                        }

                        // The start position is taken before addAll. For example, with 10 rows
                        // shown and 10 received, rows 10 to 19 are announced as inserted.
                        int position = adapter.getItemCount();
                        FindS1Act.this.videos.addAll(items);
                        adapter.notifyItemRangeInserted(position, items.size());
                        // page advances only when rows were actually received, so a later attempt
                        // asks for the same page again.
                        page += 1;
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                    // The footer is hidden for a non-empty page, an empty page and an unsuccessful
                    // page alike.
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

    /**
     * Requests page 1 with the given sort and replaces the list if the page is not
     * empty. Refresh resets the page to 1 before calling this.
     */
    public void loadVideos(int sortType) {
        // Each sort or refresh restarts from page 1 and allows paging again.
        page = 1;
        canLoadMore = true;
        // The spinner starts, and the empty image, recycler and error layout are all hidden until
        // the response chooses one of them to show.
        swipeRefreshLayout.setRefreshing(true);
        emptyCategoryImage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        pageErrorLayout.setVisibility(View.GONE);
        VideoApi api = ApiClient.getClient().create(VideoApi.class);
        Call<JsonObject> call = null;

        // Page size 10; the fourth argument is 0 for landscape and 1 for portrait videos
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            call = api.getLanguageVideos(page, 10, categoryId, 0, sortType);
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            call = api.getLanguageVideos(page, 10, categoryId, 1, sortType);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The spinner stops before the body is checked, so it stops for every kind of
                // response.
                swipeRefreshLayout.setRefreshing(false);
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    List<Video> pageVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());
                    // A non-empty page replaces the list. An empty page leaves the list as it was
                    // but shows only the empty-category image.
                    if (pageVideos.size() != 0) {
                        FindS1Act.this.videos.clear();
                        for (int i = 0; i < pageVideos.size(); i++) {
                            FindS1Act.this.videos.add(pageVideos.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        page += 1;
                        loaded = true;

                        emptyCategoryImage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        pageErrorLayout.setVisibility(View.GONE);
                    } else {
                        emptyCategoryImage.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        pageErrorLayout.setVisibility(View.GONE);
                    }
                } else {
                    loadMoreLayout.setVisibility(View.GONE);
                    emptyCategoryImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    pageErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure shows the same error layout as an unsuccessful response.
                swipeRefreshLayout.setRefreshing(false);
                emptyCategoryImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                pageErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the player opened with code 503 and ended with RESULT_OK that carry
        // data are handled.
        if (requestCode == 503) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // In landscape, only the counters of the row that was played are updated, and
                    // only when the player added "BACK_FRAGMENT".
                    if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                        if (!fromSource.isEmpty()) {
                            if (data.hasExtra("BACK_FRAGMENT")) {
                                // The adapter reloads its liked ids first, so the redrawn row
                                // shows the current like state.
                                adapter.loadLikedIds();
                                // When "position" is missing, the position defaults to 0 and the
                                // first row is updated.
                                int itemPos = data.getIntExtra("position", 0);
                                Video returnVideo = (Video) data.getSerializableExtra("MODEl");
                                // Views, downloads, shares and likes are copied from the returned
                                // Video into the row at that position, and only that row is
                                // redrawn.
                                videos.get(itemPos).setViews(returnVideo.getViews());
                                videos.get(itemPos).setDownloads(returnVideo.getDownloads());
                                videos.get(itemPos).setShare(returnVideo.getShare());
                                videos.get(itemPos).setLikes(returnVideo.getLikes());
                                adapter.notifyItemChanged(itemPos);
                            }
                        }
                    } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                        // In portrait, the field is replaced by the list the player returned and
                        // passed to the adapter, so later loadMore calls append to this new list.
                        videos = (List<Video>) data.getSerializableExtra("ArrayVideo");
                        adapter.loadLikedIds();
                        adapter.setVideos(videos);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The same reverse transition as the toolbar up arrow is applied after the activity
        // finishes.
        super.onBackPressed();
        overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
    }
}
