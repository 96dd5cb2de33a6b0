/*
 * Wraps the category list so it can be serialized as one object. The list is null until it is set
 * or parsed, and it is stored by reference.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji;

import java.io.Serializable;
import java.util.List;

/**
 * The home categories, as cached under "homeCategory".
 */
public class CategoryHomeListModel implements Serializable {

    private List<Category> categoryList;

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }
}
