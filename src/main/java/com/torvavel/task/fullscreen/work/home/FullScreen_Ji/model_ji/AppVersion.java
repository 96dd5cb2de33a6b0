/*
 * Holds the server's app-settings fields, which Gson fills by field name. The class has no
 * setters, and a field missing from the reply reads as null or 0.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji;

import java.io.Serializable;

/**
 * The app settings of the appversion reply, with the media base URLs.
 */
public class AppVersion implements Serializable {

    private String vid_status_app_version;
    /**
     * The enable flags are ints, matching OrientationHelper's setters. A flag missing here parses
     * as 0, not the stored default of 1.
     */
    private int landscapeVideoEnable;
    private int portraitVideoEnable;
    private String youtubeChannel;
    private String imagePath;
    private String videoPath;

    public String getVid_status_app_version() {
        return vid_status_app_version;
    }

    public int getLandscapeVideoEnable() {
        return landscapeVideoEnable;
    }

    public int getPortraitVideoEnable() {
        return portraitVideoEnable;
    }

    public String getYoutubeChannel() {
        return youtubeChannel;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
