/*
 * Supplies Screen_Selact's three pages: positions 0 and 1 build CategoryPageFragments for the
 * full-screen and landscape types, and any other position builds the saved-files page. Whenever
 * the pager sets a page as primary, setPrimaryItem copies that page's entry from TITLES into the
 * activity title, but only when the pager's context is a Screen_Selact.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.CategoryPageFragment;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.SavedVideosFragment;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.Screen_Selact;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.AppState;

/**
 * Pages of Screen_Selact: the two video types' category pages and the saved files. The page shown
 * names the screen's title.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * The order must match getItem's positions, and the array length is the page count.
     */
    private static final String[] TITLES = {"Full Screen", "Landscape", "Saved"};
    private int color, iconColor;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return CategoryPageFragment.newInstance(AppState.fullScreenType);
        }
        if (position == 1) {
            return CategoryPageFragment.newInstance(AppState.landscapeType);
        }
        // Position 2, the last of the three pages.
        return new SavedVideosFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // With any other context the title is left as it is.
        if (container.getContext() instanceof Screen_Selact) {
            ((Screen_Selact) container.getContext()).setTitle(String.valueOf(getPageTitle(position)));
        }
    }

    public void updateColors(int color, int iconColor) {
        this.color = color;
        this.iconColor = iconColor;
    }
}
