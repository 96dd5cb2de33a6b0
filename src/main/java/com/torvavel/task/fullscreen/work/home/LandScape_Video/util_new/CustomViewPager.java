/*
 * A ViewPager whose swiping can be turned off. While pagingEnabled is false, both touch hooks
 * return false without calling ViewPager, so the pager neither intercepts nor consumes touches.
 * Paging starts enabled.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
   private boolean pagingEnabled = true;

   public CustomViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public boolean onInterceptTouchEvent(MotionEvent event) {
      return this.pagingEnabled ? super.onInterceptTouchEvent(event) : false;
   }

   public boolean onTouchEvent(MotionEvent event) {
      return this.pagingEnabled ? super.onTouchEvent(event) : false;
   }

   /**
    * Takes effect from the next touch event. Page changes made in code do not go through these
    * overrides.
    */
   public void setPagingEnabled(boolean enabled) {
      this.pagingEnabled = enabled;
   }
}
