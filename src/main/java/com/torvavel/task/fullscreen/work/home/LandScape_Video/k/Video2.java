/*
 * Holds the video path, file path and title of a saved video, each with a getter and a setter,
 * plus a type that can be set; the class only stores these values.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.k;

/** A saved video file on the device. */
public class Video2 {
    private String videoPath;
    private String filePath;
    private String title;
    private int type;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
