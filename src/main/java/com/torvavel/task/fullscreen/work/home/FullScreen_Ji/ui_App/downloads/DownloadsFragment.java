/*
 * Shows the user's downloaded videos in a grid and drops entries whose local file no longer
 * exists. onCreateView inflates the layout and reads the orientation argument, then after a 400 ms
 * delay builds the grid, hooks up swipe-to-refresh and loads the list. The one videos list is
 * refilled in place by loadDownloads, shrunk by the removal callback, and passed to the player
 * intent. Tapping an item opens the player with request code 555, and a successful return reloads
 * the list and raises that item's view count.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DownloadDbHelper;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.roz.work.home.net.adapter.VideoListAdapter;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.FavoriteListener;
import com.torvavel.task.roz.work.home.net.api.OnVideoClickListener;

import com.peekandpop.shalskar.peekandpop.PeekAndPop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private VideoListAdapter adapter;
    private GridLayoutManager layoutManager;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created once in the constructor and afterwards only cleared, filled or shrunk, never
     * reassigned, because it is the list given to the adapter and to the player intent.
     */
    private List<Video> videos;
    private PeekAndPop peekAndPop;
    String orientation;

    public DownloadsFragment() {
        videos = new ArrayList<>();
    }

    private void refresh() {
        loadDownloads();
    }

    /**
     * Needs setupRecyclerView to have run, since it uses swipeRefresh, adapter, emptyView and
     * recyclerView. Example: the database holds 3 entries and one file was deleted, so videos ends
     * with 2, the database is rewritten with those 2, and the grid is shown.
     */
    public void loadDownloads() {
        swipeRefresh.setRefreshing(true);
        DownloadDbHelper downloadDbHelper = new DownloadDbHelper(activity);
        List<Video> savedVideos = downloadDbHelper.getVideos();
        // A null result is treated as no downloads, which leads to the empty view and an empty
        // list being saved back.
        if (savedVideos == null) {
            savedVideos = new ArrayList<>();
        }
        // Keep only downloads whose file is still on disk and store that list back
        videos.clear();
        for (int i = 0; i < savedVideos.size(); i++) {
            if (new File(savedVideos.get(i).getLocal()).exists()) {
                videos.add(savedVideos.get(i));
            }
        }
        // A separate list is built for saveVideos, so the helper never receives the list the
        // adapter is showing.
        ArrayList storedCopy = new ArrayList();
        for (int i = 0; i < videos.size(); i++) {
            storedCopy.add(videos.get(i));
        }
        downloadDbHelper.saveVideos(storedCopy);
        // When nothing is left the adapter is not notified; the grid is hidden instead.
        if (videos.size() != 0) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // Everything above runs synchronously on the calling thread, so the spinner set at the
        // start is cleared before this method returns.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Reads views from rootView, so it can only run after onCreateView has inflated the layout.
     */
    public void setupRecyclerView() {
        RelativeLayout relativeLayout = rootView.findViewById(R.id.activityDownloads);
        recyclerView = rootView.findViewById(R.id.mRecycleViewDownload);
        swipeRefresh = rootView.findViewById(R.id._mSwipeAndRefresh);
        emptyView = rootView.findViewById(R.id.mEmptyDownload);
        layoutManager = DeviceLayoutHelper.createGridLayoutManager(activity);
        recyclerView = rootView.findViewById(R.id.mRecycleViewDownload);
        swipeRefresh = rootView.findViewById(R.id._mSwipeAndRefresh);
        // The grid is registered as the parent whose touch events are disallowed while a peek is
        // showing, and app_pop_view is the layout used for that peek.
        PeekAndPop.Builder builder = new PeekAndPop.Builder(activity);
        builder.parentViewGroupToDisallowTouchEvents(recyclerView);
        builder.peekLayout(R.layout.app_pop_view);
        peekAndPop = builder.build();
        adapter = new VideoListAdapter(videos, activity, peekAndPop, false, true, new OnVideoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Values other than "landscape" or "portrait" in orientation make a tap do
                // nothing.
                if (orientation.equalsIgnoreCase("landscape")) {
                    Intent intent = ApiClient.createPlayerIntent(getActivity(), videos, position);
                    intent.putExtra("FromDownload", "Yes");
                    // 555 is the request code that onActivityResult checks for.
                    startActivityForResult(intent, 555);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                } else if (orientation.equalsIgnoreCase("portrait")) {
                    Intent intent = ApiClient.createPlayerIntent(getContext(), videos, position);
                    intent.putExtra("FromDownload", "Yes");
                    startActivityForResult(intent, 555);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }
            }
        }, new FavoriteListener() {
            @Override
            public void onItemRemoved(int position) {
                // The shared list changes first, then the adapter is told, so removing the last
                // item swaps the grid for the empty view.
                videos.remove(position);
                adapter.notifyItemRemoved(position);
                if (videos.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * swipeRefresh is assigned in setupRecyclerView, so this must be called after it.
     */
    public void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Stores orientation in the arguments Bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static DownloadsFragment newInstance(String orientation) {
        DownloadsFragment downloadsFragment = new DownloadsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orientation", orientation);
        downloadsFragment.setArguments(bundle);
        return downloadsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_downloads_save, container, false);
        AppPreferences appPreferences = new AppPreferences(activity);
        orientation = getArguments().getString("orientation");
        // Every view field stays null until this runnable runs on the main thread, 400 ms later;
        // the calls run in this order because each one uses what the previous one set up.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setupRecyclerView();
                setupRefresh();
                refresh();
            }
        }, 400);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded first, so "position" (default 0) indexes
        // the pruned list. The view count is raised after loadDownloads has saved, so the change
        // stays in memory.
        if (requestCode == 555 && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("position", 0);
            loadDownloads();
            // The played file may have gone meanwhile, leaving the reloaded list shorter.
            if (position < videos.size()) {
                videos.get(position).setViews(videos.get(position).getViews() + 1);
                adapter.notifyItemChanged(position);
            }
        }
    }
}
