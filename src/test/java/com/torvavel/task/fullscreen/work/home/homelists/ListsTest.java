/*
 * Drives the home screen's category grid, language strip, toolbar search and language picker, plus
 * the three video list screens. It checks which activity each tap starts, with which extras, and
 * what that screen shows once built. Robolectric only records startActivity calls, so each test
 * replays the captured Intent through Robolectric.buildActivity to check the next screen. Lists
 * fill asynchronously, so checks on them wait through awaitMain with a timeout instead of a single
 * idle. Some tests change the base URL partway through to make the replies fail.
 */
package com.torvavel.task.fullscreen.work.home.homelists;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FindS1Act;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FindSAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FindVAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FirstAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.LangSelectAct;
import com.torvavel.task.fullscreen.work.home.R;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ListsTest extends HomeTestBase {

    @Test
    public void categoryGridAndLanguageStripOpenTheirVideoLists() {
        FirstAct act = home().get();
        ((TabLayout) act.findViewById(R.id.ntb_horizontal)).getTabAt(2).select();
        RecyclerView grid = list(act, R.id.mRecyclerViewCateFragment, 9);
        // Nine rows means eight categories plus one ad row. The next assertion pins the ad row at
        // position 2 through its view type 1.
        assertEquals("8 categories and an ad row at 2", 9, count(grid));
        assertEquals(1, grid.getAdapter().getItemViewType(2));
        // Clicking the first category's title must start FindSAct, with the category's title
        // carried in the "title" extra.
        row(grid, 0, R.id.text_view_item_category).performClick();
        Intent category = shadowOf(act).getNextStartedActivity();
        assertEquals(FindSAct.class.getName(), category.getComponent().getClassName());
        assertEquals("Love", category.getStringExtra("title"));
        RecyclerView strip = act.findViewById(R.id.mRecyclerViewLanguage);
        // The strip fills on its own, separately from the grid, so it is awaited until it holds
        // all six entries before a row is tapped.
        awaitMain(() -> count(strip) == 6, 5000);
        ((View) row(strip, 1, R.id.mTvLanguage).getParent()).performClick();
        Intent language = shadowOf(act).getNextStartedActivity();
        assertEquals(FindS1Act.class.getName(), language.getComponent().getClassName());

        // The captured Intent is built into a real FindSAct. Its "title" extra must become the
        // toolbar title, and the list must hold only videos whose first category id is 1.
        FindSAct loveList = Robolectric.buildActivity(FindSAct.class, category).setup().get();
        assertEquals("Love", ((Toolbar) loveList.findViewById(R.id._mToolbar)).getTitle().toString());
        RecyclerView loves = list(loveList, R.id.mRecyclerListViewVideo, 6);
        // Only the first category of each video is compared, so a video with category 1 in a later
        // slot would fail this check.
        assertTrue(videos(loves).stream().allMatch(v -> v.getVideosCategories().get(0).getCategoryId() == 1));
        // The second strip entry leads to the list for language id 2, checked on the first
        // language of each of the eight videos.
        RecyclerView english = list(Robolectric.buildActivity(FindS1Act.class, language).setup().get(), R.id.mRecyclerListViewVideo, 8);
        assertTrue(videos(english).stream().allMatch(v -> v.getVideosLanguages().get(0).getLanguageTable().getId() == 2));
    }

    @Test
    public void scrollAppendsPageTwoAndSortReloadsPageOneInTheChosenOrderOnEveryListScreen() throws Exception {
        OrientationHelper.setOrientation("landscape");
        // One Intent per list screen: the category list, the language list, and search results
        // opened from a category. Each starts from id or query 1.
        Intent[] starts = {new Intent(app(), FindSAct.class).putExtra("id", 1), new Intent(app(), FindS1Act.class).putExtra("id", 1),
                new Intent(app(), FindVAct.class).putExtra("query", "1").putExtra("SearchFrom", "Category")};
        Comparator<Video> newest = Comparator.comparing(Video::getCreated).reversed();
        for (Intent start : starts) {
            // The activity class is read back from the Intent's component, so one loop body builds
            // all three screen types.
            Activity act = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
            // FindVAct uses a different RecyclerView id from the other two screens. Every screen
            // must start with a first page of ten rows.
            RecyclerView rv = list(act, act instanceof FindVAct ? R.id.mRecyclerView : R.id.mRecyclerListViewVideo, 10);
            // Holds the start position and item count of the most recent insert the adapter
            // reports. Each later insert overwrites the earlier one.
            int[] inserted = new int[2];
            rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int n) {
                    inserted[0] = start;
                    inserted[1] = n;
                }
            });
            scrollDown(rv);
            awaitMain(() -> count(rv) > 10, 5000);
            // Page two must be appended at position 10 in a single insert. For example, 18 rows
            // after the scroll must give exactly (10, 8).
            assertArrayEquals("page two's rows, after page one's", new int[]{10, count(rv) - 10}, inserted);
            String[] choices = {"Ascending", "Most Viewed", "Descending"};
            // Each order matches the choice at the same index. Ascending is oldest first, Most
            // Viewed is most views first, and Descending is newest first.
            List<Comparator<Video>> orders = List.of(newest.reversed(), Comparator.comparing(Video::getViews).reversed(), newest);
            for (int i = 0; i < choices.length; i++) {
                Comparator<Video> order = orders.get(i);
                act.findViewById(R.id.mLinShorting).performClick();
                chooseInPopup(choices[i]);
                // The wait ends once the list is back to one ten-row page and sorting a copy with
                // the chosen comparator leaves it unchanged, so a reload in the wrong order never
                // passes.
                awaitMain(() -> count(rv) == 10 && videos(rv).stream().sorted(order).collect(Collectors.toList()).equals(videos(rv)), 5000);
                // The label next to the sort button must show the choice just made.
                assertEquals(choices[i], text(act.findViewById(R.id._mTvShortBy)));
            }
        }
    }

    @Test
    public void toolbarSearchOpensResultsForTheQuery() {
        FirstAct act = home().get();
        ((Toolbar) act.findViewById(R.id._mToolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        EditText field = (EditText) ((ViewGroup) act.findViewById(R.id.search_view)).getChildAt(0);
        field.setText("love");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(act).getNextStartedActivity();
        assertEquals(FindVAct.class.getName(), search.getComponent().getClassName());
        assertEquals("love", search.getStringExtra("query"));
        // "Search" marks a toolbar search. The scroll test opens FindVAct with "Category" in this
        // same extra instead.
        assertEquals("Search", search.getStringExtra("SearchFrom"));
        FindVAct results = Robolectric.buildActivity(FindVAct.class, search).setup().get();
        assertEquals("love", ((Toolbar) results.findViewById(R.id._mToolbar)).getTitle().toString());
        assertEquals(6, count(list(results, R.id.mRecyclerView, 6)));
        // A copy of the same Intent with a query expected to match nothing must end with the
        // empty-state image shown.
        Activity none = Robolectric.buildActivity(FindVAct.class, new Intent(search).putExtra("query", "zzzz")).setup().get();
        awaitMain(() -> none.findViewById(R.id.mImageViewEmptyFavorite).getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void languagePickerStoresTheChosenIdsAndTheFeedReloadsForThem() {
        ActivityController<FirstAct> home = home();
        // The first page of the feed is awaited before the picker opens, so the reload checked
        // later starts from a loaded feed.
        list(home.get(), R.id.recycler_fragment, 10);
        ((Toolbar) home.get().findViewById(R.id._mToolbar)).getMenu().performIdentifierAction(R.id.action_language, 0);
        Intent pick = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LangSelectAct.class.getName(), pick.getComponent().getClassName());
        // Home is paused while the picker runs and resumed afterwards, as when a started screen
        // covers it. The feed reload is expected on resume.
        home.pause();
        // Rows 2 and 5 are tapped, and the stored value is their ids joined by a comma.
        assertEquals("2,5", pickLanguages(pick));
        home.resume();
        RecyclerView feed = home.get().findViewById(R.id.recycler_fragment);
        awaitMain(() -> count(feed) == 10 && videos(feed).stream()
                .allMatch(v -> List.of(2, 5).contains(v.getVideosLanguages().get(0).getLanguageTable().getId())), 5000);
        // The stored choice is kept, so the same two taps now deselect both rows, and the picker
        // falls back to "0".
        assertEquals("deselecting both reselects All", "0", pickLanguages(pick));
    }

    @Test
    public void selectAfterTheLanguagesFailedToLoadKeepsThePickerOpen() {
        // Points the app at an address the test expects to fail, so the language list never loads.
        setBaseUrl("http://127.0.0.1:1");
        LangSelectAct picker = Robolectric.buildActivity(LangSelectAct.class).setup().get();
        // The loader turning GONE marks the end of the failed load attempt.
        awaitMain(() -> picker.findViewById(R.id.mSimpleLoader).getVisibility() == View.GONE, 5000);
        picker.findViewById(R.id.button_select_langauge).performClick();
        // With no languages loaded, pressing select must leave the picker open.
        assertFalse(picker.isFinishing());
    }

    /** Taps English and Marathi in the picker and selects; returns the stored LANGUAGE_DEFAULT. */
    private static String pickLanguages(Intent pick) {
        LangSelectAct picker = Robolectric.buildActivity(LangSelectAct.class, pick).setup().get();
        RecyclerView langs = picker.findViewById(R.id.selection_list);
        // Seven rows in the picker; rows 2 and 5 are the ones tapped below.
        assertEquals(7, count(langs));
        row(langs, 2, R.id.mTvItemLanguage).performClick();
        row(langs, 5, R.id.mTvItemLanguage).performClick();
        picker.findViewById(R.id.button_select_langauge).performClick();
        // The picker finishing is what shows that the selection was accepted and stored.
        assertTrue(picker.isFinishing());
        return new AppPreferences(app()).getString("LANGUAGE_DEFAULT");
    }

    /** Picks the item with the given title in the open popup menu. */
    private static void chooseInPopup(String title) {
        // Idles first so that the popup opened by the preceding click is attached as a window root
        // before the search.
        idle();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        // A popup menu lives in its own window, so every root view known to WindowManagerGlobal is
        // searched, not only the activity's.
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            ListView lv = root instanceof ViewGroup ? find((ViewGroup) root) : null;
            // The null check on lv in the loop condition skips any root that holds no ListView.
            for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
                // contentEquals compares against the item's CharSequence title directly, so a
                // styled title needs no conversion to String first.
                if (title.contentEquals(((MenuItem) lv.getAdapter().getItem(i)).getTitle())) {
                    lv.performItemClick(null, i, i);
                    return;
                }
            }
        }
        // Reached only when no root held an item with the wanted title.
        fail("no popup item " + title);
    }

    /**
     * Depth-first search of the view tree. Returns the first ListView found, or null when the tree
     * holds none.
     */
    private static ListView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            ListView lv = v instanceof ListView ? (ListView) v : v instanceof ViewGroup ? find((ViewGroup) v) : null;
            if (lv != null) return lv;
        }
        return null;
    }

    @Test
    public void categoryRefreshEmptiesTheShownGridAndStripUntilTheRepliesRefillThem() throws Exception {
        FirstAct act = home().get();
        ((TabLayout) act.findViewById(R.id.ntb_horizontal)).getTabAt(2).select();
        RecyclerView grid = list(act, R.id.mRecyclerViewCateFragment, 9);
        RecyclerView strip = act.findViewById(R.id.mRecyclerViewLanguage);
        awaitMain(() -> count(strip) == 6, 5000);
        // A short idle lets the strip lay out its children, so the checks below start from a strip
        // that has visible rows.
        idleFor(50);
        assertTrue(strip.getChildCount() > 0);
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int barrier = queue.postSyncBarrier(); // the replies wait, frames go on
        // Pulls the refresh while the barrier holds the replies back.
        pull(act.findViewById(R.id.mSwipeRefreshCateFragment));
        idleFor(50);
        // With the replies still held, the refresh must already have emptied both lists, so no
        // stale row is left to tap.
        assertEquals("no stale language left to tap", 0, strip.getChildCount());
        assertEquals(0, grid.getChildCount());
        // Removing the barrier releases the held replies, which must refill both lists to their
        // full counts.
        queue.removeSyncBarrier(barrier);
        awaitMain(() -> count(strip) == 6 && count(grid) == 9, 5000);
        ((View) row(strip, 1, R.id.mTvLanguage).getParent()).performClick();
        assertEquals(FindS1Act.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryRepliesWithoutSuccessShowTheErrorPageAndStopTheSpinner() {
        FirstAct act = home().get();
        setBaseUrl(baseUrl() + "/gone"); // every reply: 404, not a success
        ((TabLayout) act.findViewById(R.id.ntb_horizontal)).getTabAt(2).select();
        // Lets the tab switch send its requests before the test waits for the error page.
        idleFor(450);
        SwipeRefreshLayout spinner = act.findViewById(R.id.mSwipeRefreshCateFragment);
        // The error view is found through the spinner's parent, the layout that holds both views.
        View error = ((View) spinner.getParent()).findViewById(R.id.lin_page_error);
        awaitMain(() -> error.getVisibility() == View.VISIBLE, 5000);
        // The spinner must stop even though no reply succeeded.
        assertFalse(spinner.isRefreshing());
    }
}
