package com.torvavel.task.fullscreen.work.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical reel of adapter items. The position is kept in items; the item under the centre line
 * is the current item. scroll() turns the reel by a number of items over a given time.
 */
public class WheelView extends LinearLayout {

    private AbstractWheelAdapter adapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();
    private boolean cyclic;
    private int visibleItems = 5;
    /** Position in items; its whole part is the item at the centre before the fraction moves it. */
    private double position;
    private int currentItem;
    /** Item indices (unwrapped) bound to the child slots, two more than the visible rows. */
    private Span boundItems;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        boundItems = null;
        removeAllViews();
        setPosition(position);
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        setPosition(count == 0 ? 0 : Math.floorMod(index, count));
    }

    public int getCurrentItem() {
        int count = itemsCount();
        return count == 0 ? 0 : (int) Math.floorMod(Math.round(position), (long) count);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        boundItems = null;
        setPosition(position);
        requestLayout();
    }

    /**
     * Turns the reel by itemsToScroll items (negative turns it the other way) over time ms, slowing
     * to a stop. The scrolling listeners hear the start at once and the finish in a post after the
     * reel has settled.
     */
    public void scroll(int itemsToScroll, int time) {
        if (animator != null) {
            animator.end();
        }
        for (WheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
        final double start = position;
        double target = start + itemsToScroll;
        if (!cyclic) {
            target = Math.max(0, Math.min(itemsCount() - 1, target));
        }
        final double end = target;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(time);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> setPosition(start + (end - start) * (float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                setPosition(end);
                post(() -> {
                    for (WheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(WheelView.this);
                    }
                });
            }
        });
        animator.start();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void setPosition(double newPosition) {
        position = newPosition;
        bindItems();
        int newItem = getCurrentItem();
        if (newItem != currentItem) {
            int oldItem = currentItem;
            currentItem = newItem;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, oldItem, newItem);
            }
        }
    }

    /** Binds the slots to the items around the position and shifts them by its fraction. */
    private void bindItems() {
        int count = itemsCount();
        if (count == 0) {
            removeAllViews();
            return;
        }
        int slots = visibleItems + 2;
        int first = (int) Math.floor(position) - visibleItems / 2 - 1;
        if (boundItems == null || boundItems.getStart() != first) {
            boundItems = new Span(first, slots);
            for (int k = 0; k < slots; k++) {
                View old = k < getChildCount() ? getChildAt(k) : null;
                View item = adapter.getItem(Math.floorMod(first + k, count), old, this);
                if (item != old) {
                    if (old != null) {
                        removeViewAt(k);
                    }
                    addView(item, k);
                }
            }
            while (getChildCount() > slots) {
                removeViewAt(slots);
            }
        }
        applyOffset();
    }

    /** Scrolls the content so that the position's item sits at the centre; a zero height leaves it at 0. */
    private void applyOffset() {
        scrollTo(0, (int) ((position - Math.floor(position) + 1) * itemHeight()));
    }

    private int itemHeight() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(visibleItems * itemHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyOffset();
    }
}
