/*
 * Drives a category page fragment, which Steps.page hosts in a bare activity, against baseUrl()
 * and against a port where nothing listens. The first test checks the grid's cells, how the search
 * card lifts on scroll, and the extras that each of the three tap targets puts on the
 * SearchByValueActivity intent. The second test walks through the error image, the message and the
 * retry button, and then a pull to refresh while offline. Each step that changes the server writes
 * "baseUrl" into AppPreferences2 before the page is built or asked again.
 */
package com.torvavel.task.fullscreen.work.home.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.SearchByValueActivity;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import org.junit.Test;

public class CategoryPageTest extends AppTest {

    @Test
    public void gridOfTheTypeWithAdCellOpensCategoryAllVideosAndSearch() {
        // Type 1 goes into the page, and every intent checked below carries it back as
        // extra_video_indentifyer 1.
        AppCompatActivity host = Steps.page(1);
        RecyclerView grid = host.findViewById(R.id.recyclerCategories);
        awaitMain(() -> grid.getAdapter().getItemCount() > 0, 5000);
        // Nine cells, with position 6 holding view type 1, the ad cell of the test name; moving
        // the ad slot changes this index.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getAdapter().getItemViewType(6));

        CardView search = host.findViewById(R.id.cardSearch);
        // 100 px down lifts the search card to elevation 8, and back at the top it returns to 0,
        // so elevation tracks whether the grid sits at its top.
        grid.scrollBy(0, 100);
        assertEquals(8f, search.getCardElevation(), 0.01f);
        grid.scrollBy(0, -100);
        assertEquals(0f, search.getCardElevation(), 0.01f);

        // The first child is the "Love" category; its intent must carry identifier 12, the
        // lowercase name as search value and the shown name as title.
        View cell = grid.getChildAt(0);
        assertEquals("Love", ((TextView) cell.findViewById(R.id.txtCategory)).getText().toString());
        cell.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchByValueActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("extra_identifyer", 0));
        assertEquals("love", next.getStringExtra("extra_search_value"));
        assertEquals("Love", next.getStringExtra("extra_searched_image_title"));
        assertEquals(1, next.getIntExtra("extra_video_indentifyer", -1));

        // "All videos" sends identifier 13 with its own title.
        host.findViewById(R.id.txtAllVideos).performClick();
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(13, next.getIntExtra("extra_identifyer", 0));
        assertEquals("All videos", next.getStringExtra("extra_searched_image_title"));
        assertEquals(1, next.getIntExtra("extra_video_indentifyer", -1));

        // The search card sends no extra_identifyer, so the -1 default comes back.
        search.performClick();
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(-1, next.getIntExtra("extra_identifyer", -1));
        assertEquals(1, next.getIntExtra("extra_video_indentifyer", -1));
    }

    @Test
    public void serverDownShowsRetryThenRetryAndPullToRefreshLoadAgain() throws Exception {
        // The dead port is set before the page is built, so its very first load fails.
        AppPreferences2.getInstance().putString("baseUrl", Steps.deadServer());
        AppCompatActivity host = Steps.page(0);
        RecyclerView grid = host.findViewById(R.id.recyclerCategories);
        TextView error = host.findViewById(R.id.txtError);
        View retry = host.findViewById(R.id.btnRetry);
        // The failure shows the image, a non-empty message and the retry button, over an empty
        // grid.
        awaitMain(retry::isShown, 5000);
        assertTrue(host.findViewById(R.id.imgError).isShown());
        assertTrue(error.isShown());
        assertFalse(error.getText().toString().isEmpty());
        assertEquals(0, grid.getAdapter().getItemCount());

        // The working URL goes back in before the tap, so the retry reaches the server, fills all
        // nine cells and hides the error views.
        AppPreferences2.getInstance().putString("baseUrl", baseUrl());
        retry.performClick();
        awaitMain(() -> grid.getAdapter().getItemCount() == 9, 5000);
        assertFalse(retry.isShown());
        assertFalse(error.isShown());

        // down again and offline: a pull keeps the grid and words the error for the missing network
        AppPreferences2.getInstance().putString("baseUrl", Steps.deadServer());
        goOffline();
        SwipeRefreshLayout swipe = host.findViewById(R.id.swipeToRefresh);
        Steps.pullToRefresh(swipe);
        awaitMain(() -> "No internet".contentEquals(error.getText()), 5000);
        // Once the failed refresh ends, the spinner stops and no retry button covers the loaded
        // cells.
        assertFalse(swipe.isRefreshing());
        assertFalse(retry.isShown());
        assertEquals(9, grid.getAdapter().getItemCount());
    }
}
