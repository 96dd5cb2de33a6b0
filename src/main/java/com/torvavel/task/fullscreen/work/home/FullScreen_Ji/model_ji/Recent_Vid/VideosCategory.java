/*
 * One entry of Video.getVideosCategories(). categoryId names the category, and categoryTable
 * carries the full Category record or is null when the reply omits it.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Recent_Vid;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Category;

import java.io.Serializable;

/**
 * Links a video to one of its categories.
 */
public class VideosCategory implements Serializable {

    private int categoryId;
    private Category categoryTable;

    public int getCategoryId() {
        return categoryId;
    }

    public Category getCategoryTable() {
        return categoryTable;
    }
}
