/*
 * Mutable holder for one entry's name, video and image strings. VideoListFragment fills it through
 * the setters, and VideoAdapter reads it; each field stays null until set.
 */
package com.torvavel.task.fullscreen.work.home;

public class VideoItem {
    String name;
    String video;
    String image;

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public String getName() {
        return name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setName(String name) {
        this.name = name;
    }
}
