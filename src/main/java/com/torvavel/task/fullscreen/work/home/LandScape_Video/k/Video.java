package com.torvavel.task.fullscreen.work.home.LandScape_Video.k;

import com.google.gson.annotations.SerializedName;

/**
 * One video of the applications API, or a list marker: type 0/1 is the video type, 4 an ad cell,
 * 5 the loading row, 16 a full-width row.
 */
public class Video {
    private int id;
    private String title;
    private String video;
    private String image;
    private int type;
    private int downloads;
    @SerializedName("created_at")
    private String createdAt;

    public Video() {
    }

    public Video(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public String getImage() {
        return image;
    }
}
