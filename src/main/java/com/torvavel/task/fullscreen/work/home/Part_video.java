/*
 * Video category screen whose onCreate fills a pager adapter with six fragments and their tab
 * titles, attaches it to the ViewPager, and then links the TabLayout so each tab shows its page
 * title. A banner ad fills ad_view. Back press asks AdLoader for an interstitial before the
 * activity closes.
 */
package com.torvavel.task.fullscreen.work.home;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class Part_video extends AppCompatActivity  {


    TabLayout tabs_lay;
    ViewPager view_pager;
    @Override
    public void onBackPressed() {
        // The interstitial is requested before super.onBackPressed finishes the activity.
        new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Part_video.this).showInterstitial();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_part_video);
        view_pager =(ViewPager)findViewById(R.id.view_pager);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        setupViewPager(view_pager);
        tabs_lay=(TabLayout)findViewById(R.id.tabs_lay);
        tabs_lay.setupWithViewPager(view_pager);



        LinearLayout adView = findViewById(R.id.ad_view);
        new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdBannerLoader(Part_video.this, adView);


    }


    /**
     * The order of the addFragment calls sets the tab order; the first call becomes position 0.
     */
    private void setupViewPager(ViewPager view_pager) {
        TabPagerAdapter adapter =  new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HindiVideoFragment(), "Hindi");
        adapter.addFragment(new EnglishVideoFragment(), "English");
        adapter.addFragment(new GujaratiVideoFragment(), "Gujrati");
        adapter.addFragment(new VideoListFragment(), "Punjabi");
        adapter.addFragment(new MarathiVideoFragment(), "Marathi");
        adapter.addFragment(new BhojpuriFragment(), "Bhojpuri");

        view_pager.setAdapter(adapter);
    }

    /**
     * Keeps two parallel lists that addFragment extends together. getItem and getPageTitle index
     * both lists with the same position, so they must only be changed through addFragment.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is the number of fragments added, six here.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
