/*
 * Builds the history screen in one pass in onCreate. It picks the history key from the current
 * orientation, parses the cached JSON, binds a linear list with peek previews, and shows the empty
 * label when nothing was stored. The adapter and the click handler share one videos list, so both
 * see the same order.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peekandpop.shalskar.peekandpop.PeekAndPop;
import com.torvavel.task.fullscreen.work.home.BaseActivity;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.roz.work.home.net.adapter.VideoListAdapter;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.OnVideoClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Watch history of the current mode: the videos DeviceLayoutHelper.addToWatchHistory stored under
 * "LandscapeWatchHistory" or "PortraitWatchHistory". A tap opens the player.
 */
public class LastViewVideoAct extends BaseActivity {

    /**
     * Starts empty so the adapter and the empty check still work when no history is stored.
     */
    private List<Video> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_last_view);

        // Any orientation other than "landscape", ignoring case, falls back to the portrait
        // history.
        String key = OrientationHelper.getOrientation().equalsIgnoreCase("landscape")
                ? "LandscapeWatchHistory" : "PortraitWatchHistory";
        String json = new AppPreferences(this).getString(key);
        // AppPreferences reads an unset key as "", so this check skips parsing and keeps the empty
        // list.
        if (!json.isEmpty()) {
            videos = DeviceLayoutHelper.parseVideoList(json);
        }

        RecyclerView recyclerView = findViewById(R.id.home_rv_last_view);
        PeekAndPop peekAndPop = new PeekAndPop.Builder(this)
                .parentViewGroupToDisallowTouchEvents(recyclerView)
                .peekLayout(R.layout.app_pop_view)
                .build();
        recyclerView.setLayoutManager(DeviceLayoutHelper.createLinearLayoutManager(this));
        recyclerView.setAdapter(new VideoListAdapter(videos, this, peekAndPop, new OnVideoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same list the adapter shows, so the player gets the whole
                // history along with the tapped index.
                startActivity(ApiClient.createPlayerIntent(LastViewVideoAct.this, videos, position));
            }
        }));
        findViewById(R.id.home_tv_last_view_empty).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow, enabled by setContentLayout, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
