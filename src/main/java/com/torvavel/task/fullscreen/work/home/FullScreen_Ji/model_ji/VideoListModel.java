package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji;

import java.io.Serializable;
import java.util.List;

/**
 * A list of videos, as cached in the preferences (home lists, watch history).
 */
public class VideoListModel implements Serializable {

    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
