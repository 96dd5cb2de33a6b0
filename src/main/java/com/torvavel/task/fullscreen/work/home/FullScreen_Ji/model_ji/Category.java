/*
 * A category record parsed from the server or from the "homeCategory" cache. Only its title can be
 * changed after parsing.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid.Media_Table;

import java.io.Serializable;

/**
 * A video category; mediaTable.url is its image, relative to "baseUrlImage".
 */
public class Category implements Serializable {

    private int id;
    private String title;
    /**
     * Left null by Gson when the record has no mediaTable.
     */
    private Media_Table mediaTable;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Media_Table getMediaTable() {
        return mediaTable;
    }
}
