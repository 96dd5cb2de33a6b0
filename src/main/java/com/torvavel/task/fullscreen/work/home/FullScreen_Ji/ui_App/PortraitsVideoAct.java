package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.BaseActivity;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.jzvideoCustom.JZVideoPlayerStandard;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.TrendingFragment;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.roz.work.home.net.adapter.VideoAdapter2;

import java.util.ArrayList;

/**
 * The portrait player: the "ArrayVideo" list as full-screen pages (VideoAdapter2 rows), opened at
 * "position". Each page shown is added to the portrait watch history. Back returns the list, with
 * its changed counters, and the page shown.
 */
public class PortraitsVideoAct extends BaseActivity {

    /** The open screen, for TrendingFragment to hand on the rows it appends. */
    public static PortraitsVideoAct instance;

    private VideoAdapter2 adapter;
    private LinearLayoutManager layoutManager;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_portrait_video);
        instance = this;

        ArrayList<Video> videos = (ArrayList<Video>) getIntent().getSerializableExtra("ArrayVideo");
        RecyclerView recyclerView = findViewById(R.id.mRecyclerViewPortrait);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new VideoAdapter2(this, videos, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(getIntent().getIntExtra("position", 0));
        // Each page shown, the opening one and each one that a swipe settles on, joins the watch history.
        DeviceLayoutHelper.addToWatchHistory(this, videos.get(getIntent().getIntExtra("position", 0)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                int shown = layoutManager.findFirstVisibleItemPosition();
                if (state == RecyclerView.SCROLL_STATE_IDLE && shown >= 0) {
                    DeviceLayoutHelper.addToWatchHistory(PortraitsVideoAct.this, adapter.getVideos().get(shown));
                }
            }
        });
    }

    /** Appends TrendingFragment's rows from..to (just loaded there) to the pages. */
    public void refreshVideos(int from, int to) {
        int start = adapter.getVideos().size();
        adapter.getVideos().addAll(TrendingFragment.currentInstance.videos.subList(from, to));
        adapter.notifyItemRangeInserted(start, to - from);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("ArrayVideo", adapter.getVideos());
        result.putExtra("position", layoutManager.findFirstVisibleItemPosition());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
