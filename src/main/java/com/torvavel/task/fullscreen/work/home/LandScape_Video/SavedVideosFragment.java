/*
 * Lists the files saved for one of the two types and keeps the list current. load asks
 * LocalVideoLoader for the chosen type; its callback refills the shared videos list in place,
 * notifies the adapter and toggles the empty text. load runs when the view is built, when the
 * radio group changes type and when a "brodcast_refrash_saved_list" local broadcast arrives. The
 * receiver is registered from onCreate to onDestroy, so it outlives each view. Tapping a row opens
 * Video_Player with the file's path.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.i.SavedVideoAdapter;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.Video2;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.AppState;

import java.util.ArrayList;

/**
 * The saved-files page: the videos saved for the chosen type, newest first. Reloads whenever
 * Screen_Selact selects its tab.
 */
public class SavedVideosFragment extends Fragment {
    /**
     * The one list the adapter holds; load changes its contents but never replaces it, so the
     * adapter keeps seeing the same object.
     */
    private final ArrayList<Video2> videos = new ArrayList<>();
    /**
     * Lives with the fragment, not the view, so a rebuilt view checks the radio button of the type
     * chosen last.
     */
    private int type = AppState.fullScreenType;
    private SavedVideoAdapter adapter;
    private TextView txtNoSaved;

    /**
     * Kept for the whole fragment life, so broadcasts can come while no view exists.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(refreshReceiver, new IntentFilter("brodcast_refrash_saved_list"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_videos, container, false);
        txtNoSaved = view.findViewById(R.id.txtNoSaved);
        RecyclerView recyclerSaved = view.findViewById(R.id.recyclerSaved);
        recyclerSaved.setLayoutManager(new LinearLayoutManager(getContext()));
        // "Image" gets the file path too, so Video_Player's thumbnail is loaded from the same
        // file.
        adapter = new SavedVideoAdapter(getActivity(), videos, video -> {
            Intent intent = new Intent(getActivity(), Video_Player.class);
            intent.putExtra("Video", video.getVideoPath());
            intent.putExtra("Title", video.getTitle());
            intent.putExtra("Image", video.getFilePath());
            startActivity(intent);
        });
        recyclerSaved.setAdapter(adapter);
        RadioGroup rgSavedType = view.findViewById(R.id.rgSavedType);
        // type holds only the full-screen or landscape value, so one of the two buttons is always
        // checked.
        rgSavedType.check(type == AppState.fullScreenType ? R.id.rbSavedFull : R.id.rbSavedLandscape);
        rgSavedType.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than the full-screen button selects landscape.
            type = checkedId == R.id.rbSavedFull ? AppState.fullScreenType : AppState.landscapeType;
            load();
        });
        load();
        return view;
    }

    private void load() {
        LocalVideoLoader.loadVideos(type, getContext(), loaded -> {
            // A broadcast can arrive after onCreate and before onCreateView has built the adapter,
            // and then there is nothing to fill.
            if (adapter == null) {
                return;
            }
            // Cleared and refilled rather than reassigned, because the adapter holds this very
            // list.
            videos.clear();
            videos.addAll(loaded);
            adapter.notifyDataSetChanged();
            // The empty text shows only when the load returned no files.
            txtNoSaved.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, before the fragment's own teardown.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
