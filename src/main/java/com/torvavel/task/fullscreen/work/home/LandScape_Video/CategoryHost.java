package com.torvavel.task.fullscreen.work.home.LandScape_Video;

/** Parent of a CategoriesFragment, told when the category grid leaves or reaches its top. */
public interface CategoryHost {
    void onScrolledDown();

    void onScrolledToTop();
}
