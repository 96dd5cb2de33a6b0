/*
 * Turns ViewPager's slide into a shrink in place. Each page is shifted back by its own offset so
 * it stays put, is scaled down by |position| while within half a page of centre, and is hidden
 * beyond that. For example, at position 0.3 the page is drawn at 70% size.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
   public void transformPage(View view, float position) {
      view.setTranslationX(view.getWidth() * -position);
      if (Math.abs(position) < 0.5D) {
         view.setVisibility(View.VISIBLE);
         view.setScaleX(1.0F - Math.abs(position));
         view.setScaleY(1.0F - Math.abs(position));
      } else if (Math.abs(position) > 0.5D) {
         view.setVisibility(View.GONE);
      }

   }
}
