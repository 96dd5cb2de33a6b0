package com.torvavel.task.fullscreen.work.home;

/**
 * The Bhojpuri tab: the Punjabi tab's grid, fed from the Bhojpuri feed.
 */
public class BhojpuriFragment extends VideoListFragment {

    public BhojpuriFragment() {
        videoListUrl = com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2.getInstance().getString("baseUrl", "https://www.videos.example") + "/app/Video%20Category/Bhojpuri%20Video/Bhojpuri%20FullScreen%20Video.json";
    }
}
