/*
 * Serializable holder for a video's path and title.
 */
package com.torvavel.task.fullscreen.work.home;

import java.io.Serializable;

public class VideoItemModel implements Serializable {
    /**
     * Both fields start as empty strings, so the getters return null only after a setter has been
     * given null.
     */
    String path = "";
    String title = "";

    public void setDescription(String description) {
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(String duration) {
    }

    public void setThumbnail(String thumbnail) {
    }
}
