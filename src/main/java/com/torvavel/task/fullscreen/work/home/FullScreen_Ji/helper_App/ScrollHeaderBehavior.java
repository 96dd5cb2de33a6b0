/*
 * Provides an abstract CoordinatorLayout behavior that follows vertical nested scrolling of a
 * child view and passes each event to subclass hooks. onStartNestedScroll accepts a gesture only
 * if it has a vertical axis, so the scroll, pre-scroll and fling callbacks that follow deal with
 * vertical movement. Before the target scrolls, onNestedPreScroll adds dy to a pre-scroll total
 * and calls onPreScrolled. After the target has consumed what it can, onNestedScroll adds the
 * unconsumed remainder to a second total and calls onScrolled.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

import android.annotation.TargetApi;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

abstract class ScrollHeaderBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    // Accumulated vertical scroll, reset whenever the scroll direction changes.
    private int preScrollOffset = 0;
    /**
     * Running total with the same direction reset, but built from the distance the scrolling
     * target did not consume itself.
     */
    private int scrollOffset = 0;

    protected abstract void onScrolled();

    protected abstract void onPreScrolled();

    protected abstract boolean canFling();

    @Override
    public void onNestedScroll(
            CoordinatorLayout coordinatorLayout,
            V child, View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed
    ) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A reversal starts the total afresh: with 30 accumulated downward, an unconsumed -5 first
        // resets it to 0 and then leaves -5, so the sign reflects the current direction.
        if (dyUnconsumed > 0 && scrollOffset < 0) {
            scrollOffset = 0;
        } else if (dyUnconsumed < 0 && scrollOffset > 0) {
            scrollOffset = 0;
        }

        scrollOffset += dyUnconsumed;
        onScrolled();
    }

    @Override
    public void onNestedScrollAccepted(
            CoordinatorLayout coordinatorLayout,
            V child, View directTargetChild,
            View target, int nestedScrollAxes
    ) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout coordinatorLayout, V child) {
        return super.onSaveInstanceState(coordinatorLayout, child);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        if (dy > 0 && preScrollOffset < 0) {
            preScrollOffset = 0;
        } else if (dy < 0 && preScrollOffset > 0) {
            preScrollOffset = 0;
        }
        preScrollOffset += dy;
        onPreScrolled();

    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, float velocityX, float velocityY, boolean consumed) {
        // The base result is discarded; whether the fling counts as consumed comes only from
        // canFling.
        super.onNestedFling(coordinatorLayout, child, directTargetChild, velocityX, velocityY, consumed);
        return canFling();
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        super.onApplyWindowInsets(coordinatorLayout, child, insets);
        // Insets are returned unchanged, so this behavior consumes none of them.
        return insets;
    }

    @Override
    @TargetApi(21)
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
