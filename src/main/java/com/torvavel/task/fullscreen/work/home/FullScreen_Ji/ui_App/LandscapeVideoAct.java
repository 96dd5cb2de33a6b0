/*
 * Plays one video full-screen and lists related videos under it, loading more of them as the list
 * is scrolled. onCreate reads the video and its source flags from the launching intent, and
 * setupViews then puts a VideoDetailFragment for that video into the frame. loadRelatedVideos
 * fetches the first page of 10 related videos, matched on the video's first language and first
 * category. loadNextPage appends later pages, and the page and hasMore fields carry the paging
 * state between them. Tapping a related video swaps the fragment and restarts paging for that
 * video, and going back returns the list position to the caller.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.BaseActivity;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid.VideosCategory;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid.VideosLanguage;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.VideoDetailFragment;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.roz.work.home.net.adapter.VideoAdapter;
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

//landscape video
public class LandscapeVideoAct extends BaseActivity {

    private Video video;

    /**
     * List position passed in by the caller and handed back unchanged in the back-press result.
     */
    private int position;

    private boolean pagesLoaded;
    private RecyclerView recyclerView;
    private VideoAdapter videoAdapter;
    private LinearLayoutManager layoutManager;
    private int visibleCount, firstVisibleItem, totalCount;
    LinearLayout relatedLayout;
    VideoDetailFragment videoFragment = null;
    String fromDownload = "";
    String fromFav = "";
    String fromSource = "";
    ScrollView scrollView;
    private List<VideosCategory> categories;
    private List<VideosLanguage> languages;
    private int videoId;
    private PeekAndPop peekAndPop;
    /**
     * Backing list shared by the adapter and both loaders; the first page replaces its contents
     * and later pages are appended.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Next page number to request: 1 before the first load, 2 after it succeeds, and so on.
     */
    private Integer page = 1;
    /**
     * Gates the scroll trigger so only one next-page request runs at a time. It is cleared before
     * a request and set again only when a page with videos arrives; an empty page or a failed
     * request leaves it false.
     */
    private boolean hasMore=true;

    private void setupViews() {
        recyclerView = findViewById(R.id.mRecyclerViewStatusLoadMore);
        relatedLayout = findViewById(R.id.lin_related_videos);
        scrollView = findViewById(R.id.mainScrollView);

        // peek popup
        PeekAndPop.Builder builder = new PeekAndPop.Builder(this);
        builder.parentViewGroupToDisallowTouchEvents(recyclerView);
        builder.peekLayout(R.layout.app_pop_view);
        peekAndPop = builder.build();


        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger more loading.
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (hasMore) {
                        // Fires when the last visible row reaches the end of the list, e.g. 4
                        // visible rows starting at index 6 with 10 items gives 10 >= 10.
                        if ((visibleCount + firstVisibleItem) >= totalCount) {
                            hasMore=false;
                            loadNextPage();
                        }
                    }
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEO", video);
        if (!fromDownload.isEmpty()) {
            bundle.putString("FromDownload", fromDownload);
        }
        // In the favourites case the fragment gets VIDEO, FromFav and, if set, FromDownload, but
        // never FROM, because this branch returns before FROM is added.
        if (!fromFav.isEmpty()) {
            bundle.putString("FromFav", fromFav);
            videoFragment = new VideoDetailFragment();
            videoFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.mFrameLayout, videoFragment);
            transaction.commit();
            loadRelatedVideos();
            return;
        }
        if (!fromSource.isEmpty()) {
            bundle.putString("FROM", fromSource);
        }

        videoFragment = new VideoDetailFragment();
        videoFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mFrameLayout, videoFragment);
        transaction.commit();

        loadRelatedVideos();
    }

    private void loadRelatedVideos() {
        // Related videos are requested by the current video's first language and first category. A
        // video with no languages or no categories hides the section without making a request.
        if (languages.size() > 0 && categories.size() > 0) {
            VideoApi service = ApiClient.getClient().create(VideoApi.class);

            Call<JsonObject> call = service.getRelatedVideos(page, 10, languages.get(0).getLanguageId() + "", videoId, categories.get(0).getCategoryId() + "", 0);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (ResponseParser.parse(response.body()).isSuccess()) {
                        //getting videos
                        List<Video> pageVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());
                        if (pageVideos.size() != 0) {
                            // The first page replaces whatever an earlier video left in the list,
                            // and a new adapter is built each time.
                            videos.clear();

                            for (int i = 0; i < pageVideos.size(); i++) {
                                videos.add(pageVideos.get(i));
                            }
                            videoAdapter = new VideoAdapter(videos, LandscapeVideoAct.this, peekAndPop, new OnVideoClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Video video = videos.get(position);
                                    // Clearing the source makes a later back press return only the
                                    // position, and the new fragment gets no FROM argument.
                                    fromSource = "";
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("VIDEO", video);

                                    videoFragment = new VideoDetailFragment();
                                    videoFragment.setArguments(bundle);
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.mFrameLayout, videoFragment);
                                    transaction.commit();

                                    // The tapped video becomes the current one, so its languages,
                                    // categories and id drive the reload below.
                                    categories = video.getVideosCategories();
                                    languages = video.getVideosLanguages();
                                    videoId = video.getId();

                                    // Paging restarts from the first page for the new video.
                                    page = 1;
                                    hasMore = true;
                                    loadRelatedVideos();

                                    // Brings the newly loaded player back into view at the top of
                                    // the scroll view.
                                    scrollView.smoothScrollTo(0,0);

                                }
                            });
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(videoAdapter);
                            // Moves the counter past the page just shown, so the next
                            // scroll-triggered request asks for page 2.
                            page += 1;
                            pagesLoaded = true;
                            recyclerView.setNestedScrollingEnabled(false);
                            relatedLayout.setVisibility(View.VISIBLE);

                        }else{
                            // An empty first page hides the related section rather than showing an
                            // empty list.
                            relatedLayout.setVisibility(View.GONE);
                        }
                    }else{
                        relatedLayout.setVisibility(View.GONE);
                    }
                }


                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    relatedLayout.setVisibility(View.GONE);
                }
            });
        }else{
            relatedLayout.setVisibility(View.GONE);
        }
    }

    private void loadNextPage() {

        // Only reached from the scroll listener, which needs an adapter and therefore a successful
        // first load. At that point the current video has at least one language and one category.
        VideoApi service = ApiClient.getClient().create(VideoApi.class);

        Call<JsonObject> call = service.getRelatedVideos(page, 10, languages.get(0).getLanguageId() + "", videoId, categories.get(0).getCategoryId() + "", 0);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    //getting videos
                    List<Video> pageVideos = ResponseParser.parseVideos(response.body().getAsJsonObject());
                    if (pageVideos.size() != 0) {
                        for (int i = 0; i < pageVideos.size(); i++) {
                            videos.add(pageVideos.get(i));
                        }
                        // The new rows start where the old list ended, e.g. 10 existing plus 10
                        // new gives an insert at index 10 with count 10.
                        videoAdapter.notifyItemRangeInserted(videos.size() - pageVideos.size(), pageVideos.size());

                        page += 1;
                        pagesLoaded = true;
                        hasMore = true;
                    }else{
                        // An empty page means the list is exhausted, so scrolling makes no further
                        // requests.
                        hasMore=false;
                    }
                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The fragment's shared reward timer is stopped before leaving, so it does not keep
        // running after this screen closes.
        CountDownTimer timer = VideoDetailFragment.rewardTimer;
        if (timer != null)
            timer.cancel();
        // Without a source, the result carries only the position. With one, it also carries a
        // BACK_FRAGMENT marker and the video currently shown by the fragment.
        if (fromSource.isEmpty()) {
            overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("position", position);
            setResult(RESULT_OK, returnIntent);
            finish();
            overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
        } else {
            overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("BACK_FRAGMENT", "BACK_FRAGMENT");
            returnIntent.putExtra("MODEl", VideoDetailFragment.getCurrentVideo());
            returnIntent.putExtra("position", position);
            setResult(RESULT_OK, returnIntent);
            finish();
            overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_land_video);


        // The VIDEO extra is required: its id, categories and languages are read straight away,
        // and its presence also means getExtras below is not null.
        video = (Video) getIntent().getSerializableExtra("VIDEO");
        position = getIntent().getIntExtra("position", 0);

        if (getIntent().hasExtra("FROM"))
            fromSource = getIntent().getStringExtra("FROM");


        videoId = video.getId();
        categories = video.getVideosCategories();
        languages = video.getVideosLanguages();

        // FromDownload and FromFav stay empty strings unless the intent carries them, and
        // setupViews relies on the empty check.
        Bundle bundle = getIntent().getExtras();
        if(bundle.containsKey("FromDownload")){
            fromDownload = bundle.getString("FromDownload");

        }
        if(bundle.containsKey("FromFav")){
            fromFav = bundle.getString("FromFav");
        }

        Toolbar mToolbar = findViewById(R.id._mToolbar);
        mToolbar.setTitle("");

        // Runs last because it reads the video, the source flags and the language and category
        // lists set above.
        setupViews();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button goes through onBackPressed, so it returns the same result as
        // the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
