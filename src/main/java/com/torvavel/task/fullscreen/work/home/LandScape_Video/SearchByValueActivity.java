/*
 * Shows a paged, sortable list of videos for a search value or selection passed in the launching
 * intent, with live title suggestions and a slide-down sort panel. onCreate reads the extras,
 * refreshes or loads the local VideoStore, builds the views and starts the first page request
 * through VideoSearchApi. Each later page is requested when the list is scrolled to its end, and a
 * changed sort, a submitted query or a picked suggestion resets page to 0 and starts a new list
 * through loadVideos(true). The fields videos, page, pageCount, loadingMore and listNumber are
 * shared by the scroll listeners and the request callbacks, which keep them consistent.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.e.VideoStore;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.i.SuggestionAdapter;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.i.VideoListAdapter;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.Video;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.VideoCache;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.l.VideoSearchApi;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.AppState;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class SearchByValueActivity extends AppCompatActivity {

    private MaterialSearchView   searchView;
    private TextView                    txtTitle;
    private ImageView imgTotheTop;
    private AppBarLayout appBar;
    private RecyclerView recyclerSearchedVideo;
    private ArrayList<Video> videos = new ArrayList<>();
    private VideoListAdapter videoAdapter;
    /**
     * Defaults to -1 when the intent carries no value; the values 12 and 13 turn off the search
     * box and show the sort menu item instead, and a submitted query or a picked suggestion later
     * sets it to 10 or 17.
     */
    private int identifier = -1;
    private String searchValue;
    private TextView txtError;
    private AppCompatRadioButton rbNewToOld, rbMostPopular;
    private AVLoadingIndicatorView avLoadData;
    private ConstraintLayout clFillter;
    private View viewMostPopular, viewNewToOld, viewSearchDisable;
    private String searchedImageTitle;
    /**
     * One instance that is added at the end of the list while a further page loads; it is found
     * again with contains and indexOf, so it must stay the same object.
     */
    private Video loadingPlaceholder = new Video(5);
    private boolean filterOpen = false;

    private Toolbar toolbar;
    protected VideoStore videoStore;
    /**
     * Sent to the search API with each page request; the sort panel switches it between
     * "created_at" and "downloads", while sortOrder is never changed here.
     */
    private String sortField = "created_at";

    private String sortOrder = "desc";

    private boolean loadingMore = false;
    /**
     * Running sum of vertical scroll deltas from onScrolled; any positive value lifts the app bar.
     */
    private int scrollY = 0;
    /**
     * page is the last page requested, counting from 1, and pageCount the number of pages the last
     * reply reported; more pages are requested only while pageCount > page.
     */
    private int page = 0, pageCount;
    // Counts the lists started (first loads); a reply to a request of an earlier list is dropped.
    private int listNumber = 0;
    /**
     * Negative measured height of the sort panel, set after the first layout; it is 0 until then.
     */
    private int filterHiddenOffset;

    /**
     * Compared with AppState.fullScreenType to choose a grid or a list, and passed to both the
     * adapter and every search and suggestion request.
     */
    private int videoType = 0;
    private ArrayList<Video> suggestions = new ArrayList<>();
    private RecyclerView suggestionList;
    private SuggestionAdapter suggestionAdapter;
    /**
     * Latest suggestion lookup, kept so a newer keystroke can cancel one that has not finished.
     */
    private AsyncTask searchTask;


    public SearchByValueActivity() {
        pageCount = 1;
    }

    @Override
    public void onBackPressed() {
        // With the sort panel open, Back only closes it and stays on this screen.
        if (filterOpen) {
            hideFilter();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_value);

        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ) {
            identifier = bundle.getInt("extra_identifyer", -1);
            searchValue = bundle.getString("extra_search_value");
            searchedImageTitle = bundle.getString("extra_searched_image_title", null);
            videoType = bundle.getInt("extra_video_indentifyer");
        }
        videoStore = new VideoStore(this);

        // When the store reports it needs an update, two update requests run, one for each of the
        // two AppState types, each starting from that type's own last update time; otherwise the
        // stored defaults are loaded.
        if(videoStore.needsUpdate()) {

                VideoSearchApi search = new VideoSearchApi();
                search.updateVideos(videoStore, AppState.fullScreenType, videoStore.getLastUpdate(AppState.fullScreenType));

                search = new VideoSearchApi();
                search.updateVideos(videoStore, AppState.landscapeType, videoStore.getLastUpdate(AppState.landscapeType));
        }else{
            videoStore.loadDefaults();
        }

        // Must run before anything below, because the listeners and loadVideos use the views and
        // adapters it creates.
        initViews();

        if ( searchedImageTitle != null && searchedImageTitle.length() > 0 )
            txtTitle.setText(searchedImageTitle);

        ViewTreeObserver viewTreeObserver = clFillter.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // The panel height is known only after layout; the listener removes itself so the
            // offset is measured once.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    clFillter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    filterHiddenOffset = clFillter.getMeasuredHeight() * -1;
                }
            });
        }

        viewNewToOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the option already selected does nothing, so the list is not reloaded
                // needlessly.
                if (! rbNewToOld.isChecked()) {
                    sortField = "created_at";
                    // Clearing the list and setting page to 0 makes loadVideos(true) request page
                    // 1 and start a new list, so replies still pending for the old sort are
                    // ignored.
                    videos.clear();
                    page = 0;
                    videoAdapter.notifyDataSetChanged();
                    loadVideos(true);

                    rbNewToOld.setChecked(true);
                    rbMostPopular.setChecked(false);
                    hideFilter();
                }
            }
        });

        viewMostPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! rbMostPopular.isChecked()) {
                    // Same reset as the newest-first option, but sorted by download count.
                    sortField = "downloads";
                    videos.clear();
                    page = 0;
                    videoAdapter.notifyDataSetChanged();
                    loadVideos(true);

                    rbNewToOld.setChecked(false);
                    rbMostPopular.setChecked(true);
                    hideFilter();
                }
            }
        });

        recyclerSearchedVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires when a scroll stops at the very bottom, no page is loading and more pages
                // exist; for example, with pageCount 3 and page 3 nothing more is requested.
                if (! recyclerView.canScrollVertically(1) && ! loadingMore && pageCount > page) {
                    loadingMore = true;
                    // The placeholder is added only once, even if this check passes again before
                    // the reply arrives.
                    if (! videos.contains(loadingPlaceholder)) {
                        videos.add(loadingPlaceholder);
                        int position = videos.indexOf(loadingPlaceholder);
                        videoAdapter.notifyItemInserted(position);
                        videoAdapter.notifyItemRangeChanged(position, videos.size());
                    }
                    // Scrolls to the new last row so the loading row comes into view.
                    recyclerView.smoothScrollToPosition(videoAdapter.getItemCount() - 1);

                    loadVideos(false);

                }

            }


        });
        // The overlay behind the search box and the sort panel closes whichever of them is open
        // and then hides itself.
        viewSearchDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( searchView != null && searchView.isSearchOpen()) {
                    searchView.closeSearch();
                } else {
                    if ( filterOpen)
                        hideFilter();
                }

                viewSearchDisable.setVisibility(View.GONE);
            }
        });


        // Both branches load the first page; only identifiers other than 12 and 13 get the search
        // box listeners.
        if (identifier != 12 && identifier != 13 ) {
            loadVideos(true);
            searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {

                    try {
                        // Any exception from the suggestion lookup is caught so typing cannot
                        // crash the screen.
                        loadSuggestions(query);
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {

                    // A submitted query replaces the current search: the list is cleared, the
                    // title shows the query, and the first page is loaded with identifier 10.
                    videos.clear();
                    videoAdapter.notifyDataSetChanged();
                    searchValue = query;
                    searchedImageTitle = null;
                    identifier = 10;
                    txtTitle.setText(searchValue);
                    page = 0;
                    loadVideos(true);
                    return false;
                }
            });

            searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
                @Override
                public void onSearchViewShown() {
                    toolbar.setVisibility(View.INVISIBLE);
                    // While searching, the overlay is opaque white and the suggestion list is
                    // shown over the results.
                    viewSearchDisable.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    viewSearchDisable.setVisibility(View.VISIBLE);

                    suggestionList.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSearchViewClosed() {
                    toolbar.setVisibility(View.VISIBLE);
                    viewSearchDisable.setVisibility(View.GONE);
                    suggestionList.setVisibility(View.GONE);
                }
            });
        } else {
            loadVideos(true);
        }

        // shows the back-to-top button past the 20th item and lifts the app bar once scrolled
        recyclerSearchedVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Works for both layouts because GridLayoutManager is a subclass of
                // LinearLayoutManager; -1 means no item is visible, and then the button is left as
                // it is.
                int currentFirstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (currentFirstVisible != -1 && currentFirstVisible >= 20) {
                    imgTotheTop.setVisibility(View.VISIBLE);

                } else if (currentFirstVisible != -1) {
                    imgTotheTop.setVisibility(View.GONE);
                }

                scrollY += dy;
                updateToolbarElevation();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // One scroller is reused; its target is set again before every start.
        final LinearSmoothScroller scroller = new LinearSmoothScroller(this) {

        };
        imgTotheTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroller.setTargetPosition(0);
                recyclerSearchedVideo.getLayoutManager().startSmoothScroll(scroller);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_list_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Links the search view to the toolbar item so that item opens it; searchView is already
        // set by initViews during onCreate.
        searchView.setMenuItem(searchItem);

        MenuItem filterItem = menu.findItem(R.id.menu_filter);
        // Search and sort are offered only as alternatives, chosen by the same identifier test as
        // in onCreate.
        if ( identifier == 12 || identifier == 13 ) {
            searchItem.setVisible(false);
            filterItem.setVisible(true);
        } else {
            searchItem.setVisible(true);
            filterItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow goes through onBackPressed, so it also closes an open sort panel first.
            onBackPressed();
            return true;
        }

        if (id == R.id.menu_filter) {
            if (filterOpen) {
                hideFilter();
            } else {
                showFilter();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void showFilter() {
        filterOpen = true;
        clFillter.setVisibility(View.VISIBLE);

        // Slides the panel down from its measured hidden offset to its resting position in 200 ms
        // while the overlay fades in over 100 ms with a translucent dark colour.
        ObjectAnimator animator = ObjectAnimator.ofFloat(clFillter, "translationY", filterHiddenOffset, 0f);
        animator.setDuration(200);
        animator.start();
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(100);
        viewSearchDisable.setBackgroundColor(Color.parseColor("#88000000"));
        viewSearchDisable.setVisibility(View.VISIBLE);
        viewSearchDisable.setAnimation(fadeIn);
    }


    private void hideFilter() {
        filterOpen = false;

        // The panel stays VISIBLE but slides back up by its own height; only the overlay is
        // hidden.
        ObjectAnimator animator = ObjectAnimator.ofFloat(clFillter, "translationY", 0f, filterHiddenOffset);
        animator.setDuration(200);
        animator.start();

        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(100);
        viewSearchDisable.setAnimation(fadeOut);

        // Hiding the overlay waits 100 ms so the fade-out, which has the same duration, can finish
        // first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewSearchDisable.setVisibility(View.GONE);
            }
        }, 100);

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the elevation that matches scrollY; the null check skips this if the views
        // were never built.
        if ( recyclerSearchedVideo != null )
            updateToolbarElevation();
    }



    private void initViews() {
        appBar = findViewById(R.id.appBar);
        // setElevation exists only from Lollipop on, so older versions skip it here and in
        // updateToolbarElevation.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(0);
        }
        clFillter = findViewById(R.id.clFillter);
        txtTitle = findViewById(R.id.txtTitle);
        searchView = findViewById(R.id.search_view);
        imgTotheTop = findViewById(R.id.imgTotheTop);
        recyclerSearchedVideo = findViewById(R.id.recyclerSearchedVideo);
        // A two-column grid is used only when videoType equals AppState.fullScreenType. Every other
        // type gets a single-column list.
        if (videoType == AppState.fullScreenType) {
            recyclerSearchedVideo.setLayoutManager(new GridLayoutManager(this, 2));
            ((GridLayoutManager) recyclerSearchedVideo.getLayoutManager()).setSpanSizeLookup((new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = videoAdapter.getItemViewType(position);
                    int spanCount = 1;
                    switch (viewType) {
                        case 4:
                            spanCount = 1;
                            break;
                        case 1:
                        case 16:
                        case 5:
                            spanCount = 2;
                            break;

                    }
                    return spanCount;
                }
            }));
        }else{
            recyclerSearchedVideo.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerSearchedVideo.setItemAnimator(new DefaultItemAnimator());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The adapter is handed the videos list itself; this activity changes that list and then
        // calls the matching notify method.
        videoAdapter = new VideoListAdapter( videoType,displayMetrics.widthPixels, this, videos, identifier, new VideoListAdapter.OnVideoClickListener() {

            @Override
            public void onVideoClick(int position, boolean isSelected) {

                // Opens the player with the video, title and image of the tapped row, read from
                // videos at the given position.
                Intent intent = new Intent(SearchByValueActivity.this, Video_Player.class);
                intent.putExtra("Video", videos.get(position).getVideo());
                intent.putExtra("Title",videos.get(position).getTitle());
                intent.putExtra("Image",videos.get(position).getImage());
                startActivity(intent);
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerSearchedVideo.setAdapter(videoAdapter);
        viewMostPopular = findViewById(R.id.viewMostPopular);
        viewNewToOld = findViewById(R.id.viewNewToOld);
        rbNewToOld = findViewById(R.id.rbNewToOld);
        rbMostPopular = findViewById(R.id.rbMostPopular);
        toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        avLoadData = findViewById(R.id.avLoadData);
        avLoadData.setVisibility(View.GONE);
        txtError = findViewById(R.id.txtError);

        viewSearchDisable = findViewById(R.id.viewSearchDisable);
        viewSearchDisable.setVisibility(View.GONE);

        suggestionList = findViewById(R.id.recyclerSuggestion);
        suggestionList.setLayoutManager(new LinearLayoutManager(this));
        suggestionList.setItemAnimator(new DefaultItemAnimator());
        suggestionAdapter = new SuggestionAdapter(this, suggestions, new SuggestionAdapter.OnSuggestionClickListener() {

            @Override
            public void onSuggestionClick(Video video) {

                // A picked suggestion searches for that suggestion's title with identifier 17,
                // closing the search box and restarting from page 1.
                videos.clear();
                videoAdapter.notifyDataSetChanged();
                searchView.closeSearch();
                searchValue = video.getTitle();
                searchedImageTitle = null;
                txtTitle.setText(searchValue);
                identifier = 17;
                page = 0;
                loadVideos(true);
            }
        });

        suggestionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state in the suggestions hides the keyboard so more rows
                // are visible.
                Utils.hideKeyboard(suggestionList, SearchByValueActivity.this);
            }
        });

        suggestionList.setAdapter(suggestionAdapter);
    }

    private void loadSuggestions(final String query)  {

        // An empty query clears the suggestions and starts no lookup.
        if ( TextUtils.isEmpty(query)) {
            suggestions.clear();
            suggestionAdapter.notifyDataSetChanged();
            return;
        }
        suggestionAdapter.setQuery(query);
        // A lookup still pending or running is cancelled; AsyncTask then skips its onPostExecute,
        // so older results cannot overwrite newer ones.
        if ( searchTask != null && (searchTask.getStatus() == AsyncTask.Status.RUNNING || searchTask.getStatus() == AsyncTask.Status.PENDING) ) {
            searchTask.cancel(true);
        }
        searchTask = new AsyncTask<Void, Void, ArrayList<Video>>() {

            @Override
            protected ArrayList<Video> doInBackground(Void... params) {
                try {
                    // Runs off the main thread; a failure returns null, which onPostExecute treats
                    // as no change and keeps the current suggestions.
                    return videoStore.searchSuggestions(query, videoType );
                } catch ( Exception e ) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<Video> result) {
                super.onPostExecute(result);
                if ( result != null ) {
                    suggestions.clear();
                    suggestions.addAll(result);
                    suggestionAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }


    private void loadVideos(boolean isFirstTimeLoad) {
        // The spinner is shown only for a first load; later pages show the placeholder row
        // instead.
        if ( isFirstTimeLoad )
            avLoadData.setVisibility(View.VISIBLE);
        txtError.setVisibility(View.GONE);
        // page is raised before the request, so a reset to 0 asks for page 1; onError lowers it
        // again so the same page is retried.
        page++;
        // A first load starts a new list number and a later page keeps the current one, so each
        // callback can tell whether its list is still shown.
        final int list = isFirstTimeLoad ? ++listNumber : listNumber;
        VideoSearchApi.getInstance().searchVideos(videoType, identifier, sortField, sortOrder, searchValue, page, 24, new VideoSearchApi.SearchCallback<Video>() {
            @Override
            public void onError(String message) {
                // A reply to an older list leaves the current list and its flags untouched.
                if (list != listNumber) {
                    return;
                }
                removeLoadingItem();
                avLoadData.setVisibility(View.GONE);
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(message);
                loadingMore = false;
                // Lowering page and clearing loadingMore lets the next bottom scroll request the
                // same page again.
                page--;



            }

            @Override
            public void onSuccess(ArrayList<Video> data, int count) {
                if (list != listNumber) {
                    return;
                }

                removeLoadingItem();


                // Page size is 24, matching the request; for example a count of 50 gives ceil(50 /
                // 24.0) = 3 pages.
                pageCount = (int) Math.ceil(count / 24.0F);

                avLoadData.setVisibility(View.GONE);
                // data grows during the loop, so later insertions count the added items: of 24
                // items the new type-4 entries land at 5, 10, 15, 20 and 25, giving five real
                // items first and then four between each pair.
                for ( int i = 0; i < data.size(); i++ ) {
                    if ( i % 5 == 0 && i != 0 ) {
                        Video ad = new Video();
                        ad.setType(4);
                        data.add(i, ad);  // insert a type-4 item after every fifth entry
                    }
                }
                videos.addAll(data);
                // Shares the current full list through the VideoCache singleton after every
                // successful page.
                VideoCache.getInstance().setVideos(videos);
                videoAdapter.notifyDataSetChanged();
                // Cleared only after the new rows are in place, so the bottom-scroll check cannot
                // request another page earlier.
                loadingMore = false;



            }
        });
    }
    private void removeLoadingItem() {
        // Does nothing when no placeholder is present, as after a first load.
        if ( videos.contains(loadingPlaceholder) ) {
            int position = videos.indexOf(loadingPlaceholder);
            videos.remove(loadingPlaceholder);
            videoAdapter.notifyItemRemoved(position);
            videoAdapter.notifyItemRangeChanged(position, videos.size());
        }
    }



    private void updateToolbarElevation() {
        // Elevation 16 once the list has moved down from the top, 0 when scrollY is back at 0 or
        // below.
        if ( scrollY > 0 ) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                appBar.setElevation(16);
        } else
        {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                appBar.setElevation(0);
        }
    }
}
