/*
 * Drives Part_video against local servers: baseUrl(), a closed port, one that answers every
 * request with 500 after two seconds, and one that returns bad bodies. Tabs are selected as a user
 * would select them, and each tab's grid is found through the fragment that the pager's
 * FragmentPagerAdapter tags by position. The base URL goes into default shared preferences before
 * the activity is built. The checks rely on the toasts and shown dialogs that Robolectric's
 * shadows record.
 */
package com.torvavel.task.fullscreen.work.home.partvideo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.torvavel.task.fullscreen.work.home.Part_video;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Part_video: the six language tabs, each tab's grid from its feed, and the feed's error paths. */
public class PartVideoTest extends AppTest {
    /**
     * The first name in each tab's grid must start with the matching language and a space.
     */
    static final String[] LANGUAGES = {"Hindi", "English", "Gujarati", "Punjabi", "Marathi", "Bhojpuri"};

    static Part_video open() {
        // setup runs create, start and resume, so the first pages ask for their feeds.
        return Robolectric.buildActivity(Part_video.class).setup().get();
    }

    /** Selects tab i as a user would and returns its grid. */
    static RecyclerView tab(Part_video a, int i) {
        ((TabLayout) a.findViewById(R.id.tabs_lay)).getTabAt(i).select();
        // Idling lets the pager create and attach the selected page before its fragment is looked
        // up.
        shadowOf(getMainLooper()).idle();
        // The tag FragmentPagerAdapter gives a page is built from the pager id and the position.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
        return f.getView().findViewById(R.id.recylerview);
    }

    static void setBase(String base) {
        // commit writes synchronously, so the URL is in place before the activity asks for feeds.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("baseUrl", base).commit();
    }

    @Test
    public void showsSixLanguageTabsInOrderAndLeavesOnBack() {
        Part_video a = open();
        TabLayout tabs = a.findViewById(R.id.tabs_lay);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append(' ');
        // The titles are joined with a trailing space, so the expected string ends with one.
        assertEquals("Hindi English Gujrati Punjabi Marathi Bhojpuri ", titles.toString());
        tabs.getTabAt(5).select();
        // Selecting the last tab moves the pager to page 5.
        assertEquals(5, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachTabListsItsLanguageVideosWithTitleAndImage() {
        Part_video a = open();
        for (int i = 0; i < LANGUAGES.length; i++) {
            RecyclerView grid = tab(a, i);
            // Waits for an adapter and a laid-out first row, since a tab's feed can arrive after
            // the tab is selected.
            awaitMain(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 10000);
            // Each language has at least two videos.
            assertTrue(grid.getAdapter().getItemCount() >= 2);
            View row = grid.getChildAt(0);
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
            assertTrue(LANGUAGES[i] + " tab shows " + name, name.startsWith(LANGUAGES[i] + " "));
            ImageView img = row.findViewById(R.id.img);
            // The image loads later than the row, so it gets its own wait.
            awaitMain(() -> img.getDrawable() != null, 10000);
        }
    }

    @Test
    public void serverDownShowsVolleyMessageClosesLoadingAndNoGrid() throws Exception {
        int closed;
        // Binding port 0 and then closing it leaves a port with no listener, so connections are
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        setBase("http://127.0.0.1:" + closed);
        Part_video a = open();
        RecyclerView hindi = tab(a, 0);
        // With the pager keeping one page on each side, opening builds pages 0 and 1, so two feeds
        // fail and two toasts show; selecting tab 3 builds pages 2 to 4, for five in all.
        awaitMain(() -> ShadowToast.shownToastCount() >= 2, 10000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        RecyclerView punjabi = tab(a, 3);
        awaitMain(() -> ShadowToast.shownToastCount() >= 5, 10000);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        // A failed tab gets no adapter.
        assertNull(hindi.getAdapter());
        assertNull(punjabi.getAdapter());
        // Each failed feed also dismisses the loading dialog it showed.
        assertTrue("each tab's loading dialog closes", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void leavingBeforeTheFeedErrorArrivesShowsNoMessage() throws Exception {
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor holds the delayed requests side by side instead of one after another.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", ex -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        slow.start();
        try {
            setBase("http://127.0.0.1:" + slow.getAddress().getPort());
            ActivityController<Part_video> c = Robolectric.buildActivity(Part_video.class).setup();
            tab(c.get(), 3); // Hindi to Marathi have asked for their feeds
            // The activity is destroyed well inside the two-second delay.
            c.pause().stop().destroy();
            // 3.5 s of wall time lets every delayed 500 reply come back.
            long end = System.currentTimeMillis() + 3500;
            awaitMain(() -> System.currentTimeMillis() >= end, 5000);
            // No toast appears after destroy, so late errors are not shown.
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void malformedOrKeylessFeedClosesLoadingAndShowsNoGrid() throws Exception {
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", ex -> {
            // Hindi gets a body that is not JSON; every other feed gets JSON whose items hold only
            // Name.
            byte[] body = (ex.getRequestURI().getPath().contains("Hindi") ? "<html>oops" : "{\"array\":[{\"Name\":\"x\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        try {
            setBase("http://127.0.0.1:" + bad.getAddress().getPort());
            Part_video a = open();
            RecyclerView hindi = tab(a, 0), english = tab(a, 1);
            // Waits until at least the Hindi and English loading dialogs have shown and none of
            // them is still showing.
            awaitMain(() -> ShadowDialog.getShownDialogs().size() >= 2
                    && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 10000);
            assertNull(hindi.getAdapter());
            assertNull(english.getAdapter());
            // The bad bodies close the dialog without any toast.
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            bad.stop(0);
        }
    }
}
