package com.torvavel.task.fullscreen.work.home.LandScape_Video.k;

import java.util.ArrayList;

/** Holds the video list shown last, so the player can find the type of the video it plays. */
public class VideoCache {
    private static final VideoCache instance = new VideoCache();
    private ArrayList<Video> videos = new ArrayList<>();

    public static VideoCache getInstance() {
        return instance;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }
}
