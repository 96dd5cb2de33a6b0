/*
 * Starts the Screen_Selact tab screen and checks its three tabs, the toolbar title that follows
 * the selected tab, the service it starts, and how the pager answers swipes and tab taps. The
 * second test adds a file while the Saved page is open and shows that choosing the Saved tab again
 * reloads that page's list. The saved page itself stays alive while another tab is chosen.
 */
package com.torvavel.task.fullscreen.work.home.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.Screen_Selact;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.services.BackgroundService;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreenSelactTest extends AppTest {

    @Test
    public void opensWithTabsTitleAndServiceAndOnlyTabsSwitchPages() {
        Screen_Selact screen = Robolectric.buildActivity(Screen_Selact.class).setup().visible().get();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        TextView title = screen.findViewById(R.id.txtTitle);
        // The tabs come in this order, and the toolbar title starts as the first tab's.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Full Screen", tabs.getTabAt(0).getText().toString());
        assertEquals("Landscape", tabs.getTabAt(1).getText().toString());
        assertEquals("Saved", tabs.getTabAt(2).getText().toString());
        assertEquals("Full Screen", title.getText().toString());
        // Opening the screen starts BackgroundService.
        assertEquals(BackgroundService.class.getName(),
                shadowOf(screen).getNextStartedService().getComponent().getClassName());
        RecyclerView grid = screen.findViewById(R.id.recyclerCategories);
        // The first page, a category grid, loads its nine cells.
        awaitMain(() -> grid.getAdapter().getItemCount() == 9, 5000);
        // In window coordinates, the toolbar's bottom edge must not pass below the top of the
        // tabs.
        int[] bar = new int[2], tabsAt = new int[2];
        screen.findViewById(R.id.toolbar).getLocationInWindow(bar);
        tabs.getLocationInWindow(tabsAt);
        assertTrue("toolbar above the tabs", bar[1] + screen.findViewById(R.id.toolbar).getHeight() <= tabsAt[1]);

        // A 300 px horizontal swipe leaves the pager on page 0, so swiping does not change pages;
        // selecting tab 1 does, and it retitles the screen.
        Steps.drag(pager, 300, 300, 0, 300);
        assertEquals(0, pager.getCurrentItem());
        tabs.getTabAt(1).select();
        awaitMain(() -> pager.getCurrentItem() == 1, 2000);
        assertEquals("Landscape", title.getText().toString());

        // Back finishes the activity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void selectingTheSavedTabReloadsItsList() throws Exception {
        Screen_Selact screen = Robolectric.buildActivity(Screen_Selact.class).setup().visible().get();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        TextView title = screen.findViewById(R.id.txtTitle);
        tabs.getTabAt(2).select();
        // The saved page's view may not exist until the pager builds it, hence the null check
        // before isShown.
        awaitMain(() -> screen.findViewById(R.id.txtNoSaved) != null
                && screen.findViewById(R.id.txtNoSaved).isShown(), 5000);
        assertEquals("Saved", title.getText().toString());
        File dir = new File(Environment.getExternalStorageDirectory(), "Full Screen Video Status");
        // mkdirs returns false when the folder already exists, so this relies on each test
        // starting with empty storage.
        assertTrue(dir.mkdirs() && new File(dir, "1_VIDEO_Fresh.mp4").createNewFile());
        tabs.getTabAt(1).select(); // the saved page stays alive next to it: only the broadcast reloads it
        tabs.getTabAt(2).select();
        RecyclerView list = screen.findViewById(R.id.recyclerSaved);
        // The reload finds the one new file.
        awaitMain(() -> list.getAdapter().getItemCount() == 1, 5000);
    }
}
