/*
 * Runs a full-screen screen whose tabs sit over a pager of fragments. onCreate starts
 * BackgroundService, binds the views, and then sets up the pager with its adapter and page
 * transformer before linking the tabs to it. A selection listener plays the animated icon of tab 0
 * or 1 and, when the last tab is chosen, sends the local broadcast "brodcast_refrash_saved_list"
 * so a registered receiver can reload the saved list. Pressing back shows an ad and then performs
 * the normal back action.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.adapter.MainPagerAdapter;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.services.BackgroundService;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.CustomViewPager;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.ZoomOutPageTransformer;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.BaseActivity;
import com.google.android.material.tabs.TabLayout;

public class Screen_Selact extends BaseActivity {
    private CustomViewPager viewPager;
    private TabLayout tabs;
    private MainPagerAdapter pagerAdapter;
    private Toolbar toolbar;
    private TextView titleView;
    private View searchDisabledView;

    @Override
    public void onBackPressed() {
        // The ad is requested before super.onBackPressed, which may finish the activity.
        new AdLoader(this).showAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_screen_selaction);

        // The service is started again on each onCreate, including when the activity is recreated.
        startService(new Intent(this, BackgroundService.class));
        // Must come before the pager setup below, because viewPager and tabs are only assigned
        // here.
        setupViews();
        // Setup the view pager
        viewPager.setPagingEnabled(false);
        // Passing true draws the pages in reverse order while the zoom-out transformer runs.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Give the TabLayout the ViewPager
        tabs.setupWithViewPager(viewPager);
        final int color = ContextCompat.getColor(this, R.color.colorAccent);
        final TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabColor(tab, color);
                // The last tab is found from the live count; for example, with 3 tabs, position 2
                // triggers the broadcast.
                if (tab.getPosition() == tabs.getTabCount() - 1) {
                    LocalBroadcastManager.getInstance(Screen_Selact.this).sendBroadcast(new Intent("brodcast_refrash_saved_list"));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabs.addOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void startTabAnimation(TabLayout.Tab tab) {
        Drawable drawable = tab.getIcon();
        // Icons that are null or not Animatable are skipped silently.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void setTabColor(TabLayout.Tab tab, int color) {
        // Before Lollipop this returns without doing anything, and from Lollipop on only tabs 0
        // and 1 get their icon animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (tab.getPosition() == 0) {
            startTabAnimation(tabs.getTabAt(0));
        } else if (tab.getPosition() == 1) {
            startTabAnimation(tabs.getTabAt(1));
        }
    }

    private void setupViews() {
        searchDisabledView = findViewById(R.id.viewSearchDisable);
        searchDisabledView.setVisibility(View.GONE);
        // Set up the toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        // The action bar title is cleared so that only the text in txtTitle is shown.
        getSupportActionBar().setTitle("");
        tabs = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.view_pager);
        titleView = findViewById(R.id.txtTitle);
    }

    public void updateColors(int color, int iconColor) {
        // pagerAdapter is only set in onCreate, so calls have to come after it.
        pagerAdapter.updateColors(color, iconColor);
    }

    /**
     * Overloads the framework setTitle for String arguments only, and writes to txtTitle rather
     * than to the activity title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }


}
