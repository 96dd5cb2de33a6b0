package com.torvavel.task.fullscreen.work.home;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the items a WheelView shows: how many there are and the view of each.
 */
public abstract class AbstractWheelAdapter {

    public abstract int getItemsCount();

    /** Returns the view of item index, reusing convertView when it is not null. */
    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
