/*
 * Receives the start and end of scrolling for a given WheelView.
 */
package com.torvavel.task.fullscreen.work.home;

public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
