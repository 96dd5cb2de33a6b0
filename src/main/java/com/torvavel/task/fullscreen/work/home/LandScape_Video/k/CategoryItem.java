package com.torvavel.task.fullscreen.work.home.LandScape_Video.k;

/** One category cell of the grid; viewType 0 is a category, CategoryAdapter.AD_TYPE an ad cell. */
public class CategoryItem {
    private int id;
    private String name;
    private String title;
    private String image;
    private int viewType;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
