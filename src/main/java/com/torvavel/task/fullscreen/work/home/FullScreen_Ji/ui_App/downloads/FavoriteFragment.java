/*
 * Shows the videos stored through LikeDbHelper in a grid and opens a player when one is tapped.
 * onCreateView inflates the layout and reads the orientation argument, then after 400 ms initViews
 * builds the views and the adapter, setListeners wires pull-to-refresh, and reloadFavorites fills
 * the list. favList is shared with VideoListAdapter, so loadFavorites and the removal callback
 * change that same list and then notify the adapter. Pull-to-refresh reloads the whole list from
 * the database, and so does an OK result for request 444 that comes with an intent.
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

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.LikeDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.FavoriteListener;
import com.torvavel.task.roz.work.home.net.api.OnVideoClickListener;
import com.torvavel.task.roz.work.home.net.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists videos from LikeDbHelper in reverse of the order getAllVideos returns them. Shows an empty
 * layout when there are none.
 */
public class FavoriteFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private List<Video> favList = new ArrayList();
    private GridLayoutManager layoutManager;
    private VideoListAdapter videoAdapter;
    private RelativeLayout emptyLayout;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;
    private com.peekandpop.shalskar.peekandpop.PeekAndPop peekAndPop;
    /**
     * Filled from the "orientation" argument in onCreateView. Only "landscape" or "portrait", in
     * any case, make a click open the player; any other non-null value makes clicks do nothing.
     */
    String orientation;

    /**
     * A null result counts as empty. favList is refilled in place because the adapter was built
     * with this same list object.
     */
    private void loadFavorites() {
        swipeRefresh.setRefreshing(true);
        // A new helper is built on each call, and the read happens on the calling thread before
        // the layouts change.
        List list = new LikeDbHelper(activity).getVideos();
        if (list == null)
            list = new ArrayList();

        if (list.size() != 0) {
            // This happens only for a non-empty result. When the result is empty, favList keeps
            // its old entries and only the layouts change.
            favList.clear();
            for (int i = 0; i < list.size(); i++) {
                favList.add((Video) list.get(i));
            }
            // The rows come out in the opposite order to the helper's list. For example, A, B, C
            // from the database are shown as C, B, A, so position 0 is C.
            Collections.reverse(favList);
            videoAdapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        swipeRefresh.setRefreshing(false);
    }

    private void reloadFavorites() {
        loadFavorites();
    }

    public void initViews() {
        new AppPreferences(activity);
        recyclerView = rootView.findViewById(R.id.mRecycleView);
        swipeRefresh = rootView.findViewById(R.id.mSwipeRefreshFavorite);
        emptyLayout = rootView.findViewById(R.id.mRelEmptyFavorite);
        layoutManager = DeviceLayoutHelper.createGridLayoutManager(activity);
        recyclerView = rootView.findViewById(R.id.mRecycleView);
        swipeRefresh = rootView.findViewById(R.id.mSwipeRefreshFavorite);
        
        com.peekandpop.shalskar.peekandpop.PeekAndPop.Builder builder = new com.peekandpop.shalskar.peekandpop.PeekAndPop.Builder(activity);
        // The recycler is the parent whose touch events are held back while a peek view is open,
        // so scrolling doesn't fight the peek gesture.
        builder.parentViewGroupToDisallowTouchEvents(recyclerView);
        builder.peekLayout(R.layout.app_pop_view);
        peekAndPop = builder.build();

        // The adapter holds favList itself, so the positions passed to the click and removal
        // callbacks index straight into favList.
        videoAdapter = new VideoListAdapter(favList, activity, peekAndPop, true, new OnVideoClickListener() {
            public void onItemClick(View view, int position) {
                if (orientation.equalsIgnoreCase("landscape")) {
                    // The player gets the full list and the tapped index. It also gets the
                    // "FromFav" marker and the tapped Video as extras.
                    Intent intent = ApiClient.createPlayerIntent(getActivity(), favList, position);
                    intent.putExtra("FromFav", "Yes");
                    intent.putExtra("Video", favList.get(position));
                    // Request code 444 is checked in onActivityResult. Any OK result reloads the
                    // whole list from LikeDbHelper.
                    startActivityForResult(intent, 444);
                    // The transition applies to the activity launch just requested, so it has to
                    // come right after startActivityForResult.
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                    return;
                }

                 if (orientation.equalsIgnoreCase("portrait")) {
                    Intent intent = ApiClient.createPlayerIntent(getContext(), favList, position);
                    intent.putExtra("FromFav", "Yes");
                    intent.putExtra("Video", favList.get(position));
                     startActivityForResult(intent, 444);
                     activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }
            }
        }, new FavoriteListener() {
            @Override
            public void onItemRemoved(int position) {
                // position must be a valid index in favList. Removing the last entry switches to
                // the empty layout.
                favList.remove(position);
                // Called after the removal so the adapter's item count already matches favList
                // when it animates the row away.
                videoAdapter.notifyItemRemoved(position);
                if (favList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // The grid's size doesn't depend on its contents, so content changes don't trigger a full
        // layout pass.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setLayoutManager(layoutManager);
    }


    public void setListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Pull-to-refresh repeats the same database read as the first load.
                reloadFavorites();
            }
        });
    }

    public static FavoriteFragment newInstance(String orientation) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle rather than a field, so the value survives when the
        // fragment is recreated and is read back in onCreateView.
        args.putString("orientation", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_like, container, false);

        // Unlike TrendingFragment, orientation is read here, before the 400 ms delayed setup.
        orientation = getArguments().getString("orientation");

        // recyclerView, adapter and swipeRefresh stay null until this runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // initViews has to run first: setListeners and reloadFavorites both use
                // swipeRefresh, and loadFavorites uses the adapter, and these are null until
                // initViews assigns them.
                initViews();
                setListeners();
                reloadFavorites();
            }
        }, 400);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // All three checks must pass. The returned intent's extras aren't read here, since the
        // list is reloaded from the database.
        if (requestCode == 444 && resultCode == Activity.RESULT_OK && intent != null) {
            loadFavorites();
        }
    }
}
