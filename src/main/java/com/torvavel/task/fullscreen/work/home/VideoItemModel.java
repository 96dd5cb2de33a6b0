package com.torvavel.task.fullscreen.work.home;

import java.io.Serializable;

/**
 * Only path and title hold state. Both start as empty strings rather than null.
 */
public class VideoItemModel implements Serializable {
    String path = "";
    String title = "";

    public void setDescription(String str) {
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String str) {
        title = str;
    }

    public void setPath(String str) {
        path = str;
    }

    public void setDuration(String str) {
    }

    public void setThumbnail(String str) {
    }
}
