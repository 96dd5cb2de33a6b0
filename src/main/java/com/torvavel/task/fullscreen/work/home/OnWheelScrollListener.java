/*
 * Callback that receives a WheelView and an int spin direction when scrolling finishes.
 */
package com.torvavel.task.fullscreen.work.home;

public interface OnWheelScrollListener {
    void onScrollingFinished(WheelView wheelView, int spinDirection);
}
