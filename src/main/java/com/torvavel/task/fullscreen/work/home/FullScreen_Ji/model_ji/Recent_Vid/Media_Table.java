package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid;

import java.io.Serializable;

/**
 * The image of a video or category; url is relative to "baseUrlImage".
 */
public class Media_Table implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
