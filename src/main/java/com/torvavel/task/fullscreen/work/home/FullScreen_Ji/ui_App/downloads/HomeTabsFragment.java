/*
 * Hosts a five-page ViewPager with an icon tab bar, where each page is a different list fragment
 * created with the same orientation argument. setupViewPager reads the arguments, attaches
 * TabsAdapter, sends page changes to the hosting FirstAct as a title message and a selected index,
 * links the TabLayout and jumps to the requested start page. While the fragment is resumed, an
 * UpdateReceiver listens for the "UpDateBroadCastMain" action and sends one of two other
 * broadcasts, chosen by the current page. The language menu item opens LangSelectAct.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FirstAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.LangSelectAct;
import com.torvavel.task.roz.work.home.net.adapter.LanguageViewHolder;
import com.google.android.material.tabs.TabLayout;


public class HomeTabsFragment extends BaseFragment implements LanguageViewHolder.OnLanguageClickListener {

    public ViewPager viewPager;
    private TabsAdapter tabsAdapter;
    TabLayout tabLayout;
    private View rootView;
    /**
     * Five drawables, one per page, in the same order in which getItem creates the fragments.
     */
    private int[] tabIcons;
    /**
     * orientation is read from the arguments in setupViewPager; delayHandler is assigned only
     * inside UpdateReceiver.
     */
    public String orientation; public Handler delayHandler;
    public HomeTabsFragment() {
        tabIcons = new int[]{R.drawable.ic_main1,
                R.drawable.ic_main2, R.drawable.ic_main3, R.drawable.ic_main4, R.drawable.ic_main5};

    }

    /**
     * position chooses the tab shown first. orientation is handed unchanged to every tab's fragment.
     */
    public static HomeTabsFragment newInstance(String orientation, int position) {
        HomeTabsFragment fragment = new HomeTabsFragment();
        Bundle args = new Bundle();
        args.putString("orientation", orientation);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViewPager() {
        // Set before the adapter is attached, because getItem passes it to every page's fragment.
        orientation = getArguments().getString("orientation");
        viewPager = rootView.findViewById(R.id.vp_horizontal);
        tabsAdapter = new TabsAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabsAdapter);
        // Bundle.getInt returns 0 when the key is absent, so the first page is the default.
        int pos = getArguments().getInt("position");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The hosting activity must be a FirstAct, or these casts throw. Each of the five
                // indices maps to one title string, and setSelectedIndex runs for every position.
                if (position == 0){
                    ((FirstAct) activity).onMessage(activity.getString(R.string.txt_trending_status));
                }else if (position == 1){
                    ((FirstAct) activity).onMessage(activity.getString(R.string.txt_popular));
                }else if (position == 2){
                    ((FirstAct) activity).onMessage(activity.getString(R.string.txt_categories));
                }else if (position == 3){
                    ((FirstAct) activity).onMessage(activity.getString(R.string.txt_favorites));
                }else if (position == 4){
                    ((FirstAct) activity).onMessage(activity.getString(R.string.txt_downloads));
                }

                 ((FirstAct) activity).setSelectedIndex(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = rootView.findViewById(R.id.ntb_horizontal);
            // setupWithViewPager creates one tab per page from getCount, so five tabs exist before
            // setupTabIcons indexes 0 to 4.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            // Called after the listener is added, so moving to a nonzero start page reaches
            // FirstAct through onPageSelected.
            viewPager.setCurrentItem(pos);

    }

    /**
     * Relies on exactly five tabs; a different getCount would break the fixed indices here.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);
    }

    @Override
    public void onLanguageClick(Language language) {

    }

    class TabsAdapter extends FragmentStatePagerAdapter {
        /**
         * Returned for every position; this field is never assigned in the code shown, and the
         * tabs are told apart by their icons.
         */
        String title;
        public TabsAdapter(FragmentManager fm) {
            super(fm);

        }


        @Override
        public CharSequence getPageTitle(int position) {
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            // Out-of-range positions fall back to TrendingFragment, although getCount keeps
            // positions between 0 and 4.
            if (position == 0) {
                return TrendingFragment.newInstance(orientation);
            } else if (position == 1) {
                return PopularVideosFragment.newInstance(orientation);
            } else if (position == 2) {
                return CategoryFragment.newInstance(orientation);
            } else if (position == 3) {
                return FavoriteFragment.newInstance(orientation);
            } else if (position == 4) {
                return DownloadsFragment.newInstance(orientation);
            } else {
                return TrendingFragment.newInstance(orientation);
            }
        }

        @Override
        public int getCount() {
            // Must match the length of tabIcons and the fixed indices in setupTabIcons.
            return 5;
        }
    }

    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The IntentFilter matches only the action, so the sender must also set this
                    // extra or nothing happens.
                    if (!intent.hasExtra("UpDateBroadCastMain"))
                        return;
                    // Pages 0 and 1 get "UpDateBroadCast" and pages 2 to 4 get
                    // "UpDateBroadCastActivity", each carrying an extra named like its action.
                    if (viewPager.getCurrentItem() != 0 && viewPager.getCurrentItem() != 1) {
                        Intent updateIntent = new Intent("UpDateBroadCastActivity");
                        updateIntent.putExtra("UpDateBroadCastActivity", "UpDateBroadCastActivity");
                        // A zero-delay post sends the broadcast on a later turn of the main loop
                        // instead of from inside this runnable.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.sendBroadcast(updateIntent);
                            }
                        }, 0);
                    } else {
                        Intent updateIntent = new Intent("UpDateBroadCast");
                        updateIntent.putExtra("UpDateBroadCast", "UpDateBroadCast");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.sendBroadcast(updateIntent);
                            }
                        }, 0);
                    }

                }
            }, 0);
        }
    }

    /**
     * Replaced on every onResume and unregistered in onPause.
     */
    UpdateReceiver updateReceiver;

    /**
     * Unregisters the receiver that onResume registers. onResume creates a new receiver on every
     * call, so the two must stay paired one-to-one.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateReceiver = new UpdateReceiver();
        getActivity().registerReceiver(updateReceiver, new IntentFilter("UpDateBroadCastMain"));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_language:
                // After starting LangSelectAct it falls through to super, as any other item does.
                startActivity(new Intent(activity, LangSelectAct.class));
                break;

        }
        return super.onOptionsItemSelected(item);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_first_all, container, false);
        // Needs rootView already inflated, since it finds the pager and tab views through it.
        setupViewPager();

        return rootView;
    }

}
