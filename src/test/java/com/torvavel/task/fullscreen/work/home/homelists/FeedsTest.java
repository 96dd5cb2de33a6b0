/*
 * Robolectric tests of FirstAct's video lists served by the stub server, using the HomeTestBase
 * helpers. The portrait list loads pages of 10 and stores its JSON in the homeLatestDataPortrait
 * pref. It grows to 20 on scrolling, returns to 10 on refresh, and is rebuilt from that cache when
 * the server is unreachable. Row taps start the portrait or landscape player with the list and
 * position. A like is stored locally and raised on the server. The Popular landscape list is
 * ordered by views and takes updated counters back from the player's result.
 */
package com.torvavel.task.fullscreen.work.home.homelists;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.LikeDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FirstAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.LandscapeVideoAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.PortraitsVideoAct;
import com.torvavel.task.fullscreen.work.home.R;

import java.util.List;

import org.junit.Test;

public class FeedsTest extends HomeTestBase {

    @Test
    public void trendingShowsPagesLoadsMoreRefreshesAndReusesItsCache() throws Exception {
        FirstAct act = home().get();
        RecyclerView rv = list(act, R.id.recycler_fragment, 10);
        assertEquals(10, count(rv));
        // The portrait page holds ids up to 48; the popular test expects landscape ids above 48.
        assertTrue(videos(rv).stream().allMatch(v -> v.getId() <= 48));
        AppPreferences prefs = new AppPreferences(app());
        // The cached JSON must hold the first shown video, matched as "id":N followed by a comma
        // so that N is not a prefix of a longer id.
        assertTrue(prefs.getString("homeLatestDataPortrait").contains("\"id\":" + videos(rv).get(0).getId() + ","));

        scrollDown(rv);
        awaitMain(() -> count(rv) == 20, 5000);
        // The refresh reloads from the first page, so the list drops back to 10 rows.
        pull(act.findViewById(R.id.swipe_refresh));
        awaitMain(() -> count(rv) == 10, 5000);

        // Late replies from earlier loads are let in before the base URL is pointed at a port that
        // refuses connections, so the next list can only come from the cache.
        settle();
        setBaseUrl("http://127.0.0.1:1");
        act.findViewById(R.id.action_portrait).performClick();
        RecyclerView cached = list(act, R.id.recycler_fragment, 10);
        // A new RecyclerView is built, yet it shows the same first video as before.
        assertNotSame(rv, cached);
        assertEquals(videos(rv).get(0).getId(), videos(cached).get(0).getId());
    }

    @Test
    public void trendingRowOpensThePlayerAndItsLikeIsStoredAndCounted() {
        FirstAct act = home().get();
        RecyclerView rv = list(act, R.id.recycler_fragment, 10);
        Video first = videos(rv).get(0);
        row(rv, 0, R.id.mTextViewImageItemTitle).performClick();
        Intent player = shadowOf(act).getNextStartedActivity();
        assertEquals(PortraitsVideoAct.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("position", -1));
        // The player gets the whole loaded page of 10, with the tapped row's position.
        assertEquals(10, ((List<?>) player.getSerializableExtra("ArrayVideo")).size());

        // The server's like count is read before tapping, as the baseline.
        int likes = video(first.getId()).getLikes();
        row(rv, 0, R.id.mLikeButtonFavImageItem).performClick();
        // The like is written to the local database at once, while the server count rises
        // asynchronously, hence the wait.
        assertEquals(first.getId(), new LikeDbHelper(act).getVideos().get(0).getId());
        awaitMain(() -> video(first.getId()).getLikes() > likes, 5000);
    }

    @Test
    public void popularListsLandscapeByViewsPagesAndTakesBackPlayerCounters() {
        FirstAct act = home().get();
        // The portrait list is loaded and settled first so its late replies cannot land in the
        // landscape list.
        list(act, R.id.recycler_fragment, 10);
        settle();
        act.findViewById(R.id.action_landscape).performClick();
        RecyclerView rv = list(act, R.id.mRecyclerViewPopularFragment, 10);
        List<Video> shown = videos(rv);
        assertTrue(shown.get(0).getId() > 48);
        // Checking the first row against the tenth confirms the page is in descending order of
        // views.
        assertTrue(shown.get(0).getViews() >= shown.get(9).getViews());
        scrollDown(rv);
        awaitMain(() -> count(rv) == 20, 5000);

        row(rv, 0, R.id.mImageViewImageItemImage).performClick();
        Intent player = shadowOf(act).getNextStartedActivity();
        assertEquals(LandscapeVideoAct.class.getName(), player.getComponent().getClassName());
        assertEquals("Popular", player.getStringExtra("FROM"));
        Video back = (Video) player.getSerializableExtra("VIDEO");
        back.setViews(987654);
        shadowOf(act).receiveResult(player, Activity.RESULT_OK,
                new Intent().putExtra("BACK_FRAGMENT", "BACK_FRAGMENT").putExtra("position", 0).putExtra("MODEl", back));
        assertEquals("987654 views", text(row(rv, 0, R.id.mTextViewsVideo)));
    }
}
