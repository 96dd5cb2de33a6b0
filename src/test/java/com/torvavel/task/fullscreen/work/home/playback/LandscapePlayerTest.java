/*
 * Robolectric tests for LandscapeVideoAct and the VideoDetailFragment it hosts, built on
 * PlayerTestBase helpers that open the activity for a Video, fetch its detail fragment and idle or
 * poll the main looper. Each test reads a video's counters through video(id) before acting, then
 * calls video(id) again after a like, view, download or share to watch the same counter rise. The
 * 15 s reward is checked by idling past it after the player is ready and confirming that only one
 * payment of 10 coins arrives, including after the player is replaced or paused and played again.
 * The download tests cover a good file, a missing path and a local socket server that cuts the
 * transfer short, and check the file on disk, the download table and the toast in each case.
 */
package com.torvavel.task.fullscreen.work.home.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.AppUtils;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DownloadDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.LikeDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.LandscapeVideoAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.VideoDetailFragment;
import com.torvavel.task.fullscreen.work.home.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test uses its own video id, 60 to 69, so the counters one test raises are not the ones
 * another test in this class compares.
 */
public class LandscapePlayerTest extends PlayerTestBase {

    @Test
    public void tappedVideoPlaysItsUrlShowsCountsReportsAViewAndReturnsItsCounters() {
        // Likes and views are read before the activity opens, because opening it reports a view.
        Video v = video(61);
        int likes = v.getLikes(), views = v.getViews();
        LandscapeVideoAct act = openLandscape(v, "FROM", "Search");
        VideoDetailFragment f = detail(act);

        // Remote videos play from the server's /media/ path followed by the video's own url field.
        assertEquals(baseUrl() + "/media/" + v.getUrl(), mediaUri(f.player));
        assertEquals(v.getTitle(), ((TextView) act.findViewById(R.id.text_view_fragement_video_title)).getText().toString());
        // Likes pass through formatCount on screen, while views are shown as the plain number.
        assertEquals(VideoDetailFragment.formatCount(likes), ((TextView) act.findViewById(R.id.text_view_reaction_count)).getText().toString());
        assertEquals("" + views, ((TextView) act.findViewById(R.id.tv_view_count_video)).getText().toString());
        // The view is reported asynchronously, so the test polls the server count until it is
        // higher than before.
        awaitMain(() -> video(61).getViews() > views, 5000);
        // The watch history is stored as a string, and the entry for this video must show up in it
        // as "id":61.
        assertTrue(new AppPreferences(act).getString("LandscapeWatchHistory").contains("\"id\":61"));

        // Back must finish with RESULT_OK and hand the video back under "MODEl" with its view
        // count one higher, plus the "BACK_FRAGMENT" marker.
        act.onBackPressed();
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(views + 1, ((Video) result.getSerializableExtra("MODEl")).getViews());
        assertEquals("BACK_FRAGMENT", result.getStringExtra("BACK_FRAGMENT"));
    }

    @Test
    public void fifteenSecondsOfPlayAddTenCoinsOnce() {
        LandscapeVideoAct act = openLandscape(video(62));
        awaitReady(detail(act));
        // 16 s covers the 15 s reward with a second to spare.
        idleFor(16000);
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(act).getInt("reward_coins", 0));
        assertEquals("10", AppUtils.getPoint());
        assertEquals("You get 10 coins.", ShadowToast.getTextOfLatestToast());
        // 30 more seconds leave the coins at 10, so the timer pays only once.
        idleFor(30000);
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(act).getInt("reward_coins", 0));
    }

    @Test
    public void relatedVideosLoadAndATappedOneReplacesThePlayerWithoutTheOldReward() {
        LandscapeVideoAct act = openLandscape(video(63));
        VideoDetailFragment first = detail(act);
        awaitReady(first);
        RecyclerView related = act.findViewById(R.id.mRecyclerViewStatusLoadMore);
        // The related list loads asynchronously and must reach ten items before the section is
        // checked as visible.
        awaitMain(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 10, 5000);
        assertEquals(View.VISIBLE, act.findViewById(R.id.lin_related_videos).getVisibility());

        // Gives the list a little main-looper time before the holder at position 0 is looked up.
        idleFor(100);
        ImageView thumb = related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mImageViewImageItemImage);
        // The id is read from the adapter's list before the click, because after the switch the
        // list reloads without it.
        int tapped = ((com.torvavel.task.roz.work.home.net.adapter.VideoAdapter) related.getAdapter()).videos.get(0).getId();
        thumb.performClick();
        // Fetching the detail fragment again after the tap gives the replacement that now plays
        // the tapped video.
        VideoDetailFragment second = detail(act);
        assertEquals(tapped, VideoDetailFragment.getCurrentVideo().getId());
        awaitReady(second);
        // the replaced player's timer is gone: only the new one pays (and nothing runs on a detached fragment)
        idleFor(16000);
        // 10 and not 20: over the 16 s only the new player pays.
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(act).getInt("reward_coins", 0));
        // The reloaded related list must not offer the video that is now playing.
        awaitMain(() -> ((com.torvavel.task.roz.work.home.net.adapter.VideoAdapter) related.getAdapter()).videos.stream().noneMatch(r -> r.getId() == tapped), 5000);
    }

    @Test
    public void videoWithoutLanguagesOrCategoriesHidesTheRelatedSection() {
        Video v = video(64);
        // With an empty language list the related section stays hidden.
        v.setVideosLanguages(new ArrayList<>());
        LandscapeVideoAct act = openLandscape(v);
        assertEquals(View.GONE, act.findViewById(R.id.lin_related_videos).getVisibility());
        // A fresh copy from video(64) keeps its languages but has its categories emptied, so this
        // checks that an empty category list hides the section too.
        Video noCategory = video(64);
        noCategory.setVideosCategories(new ArrayList<>());
        assertEquals(View.GONE, openLandscape(noCategory).findViewById(R.id.lin_related_videos).getVisibility());
    }

    @Test
    public void likeAndUnlikeStoreTheFavouriteAndRaiseTheServerLikes() {
        int likes = video(65).getLikes();
        LandscapeVideoAct act = openLandscape(video(65));
        detail(act);
        // The first tap stores the favourite locally and adds one to the shown count at once; the
        // server count is then polled for the same rise.
        click(act, R.id.btn_fav_video);
        assertEquals(65, new LikeDbHelper(act).getVideos().get(0).getId());
        assertEquals(VideoDetailFragment.formatCount(likes + 1), ((TextView) act.findViewById(R.id.text_view_reaction_count)).getText().toString());
        awaitMain(() -> video(65).getLikes() == likes + 1, 5000);

        // The second tap clears the stored favourite and puts the shown count back; the server
        // count is not checked after this tap.
        click(act, R.id.btn_fav_video);
        assertTrue(new LikeDbHelper(act).getVideos().isEmpty());
        assertEquals(VideoDetailFragment.formatCount(likes), ((TextView) act.findViewById(R.id.text_view_reaction_count)).getText().toString());
    }

    @Test
    public void downloadSavesTheFileRecordsItAndRaisesTheCount() {
        Video v = video(66);
        int downloads = v.getDownloads();
        LandscapeVideoAct act = openLandscape(v);
        VideoDetailFragment f = detail(act);
        click(act, R.id.rel_download);
        // The checked download button marks the end of the save, so the test polls it.
        awaitMain(() -> f.downloadButton.isChecked(), 10000);
        // The saved file must be exactly 6436 bytes, and its path must be the local path recorded
        // in the download table.
        assertEquals(6436, stored(v).length());
        assertEquals(stored(v).getPath(), new DownloadDbHelper(act).getVideos().get(0).getLocal());
        assertEquals("Video downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals("Downloading 100 %", ((TextView) act.findViewById(R.id.tv_progress_video)).getText().toString());
        awaitMain(() -> video(66).getDownloads() == downloads + 1, 5000);
    }

    @Test
    public void failedDownloadSaysSo() {
        // Media is taken from /missing/ under the server, where the download is expected to fail.
        setMediaBase(baseUrl() + "/missing/");
        LandscapeVideoAct act = openLandscape(video(67));
        detail(act);
        click(act, R.id.btn_download_video);
        awaitMain(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A failed download must leave nothing in the download table.
        assertTrue(new DownloadDbHelper(act).getVideos().isEmpty());
    }

    @Test
    public void shareSendsTheFileToTheChosenAppOrSaysItIsMissing() {
        Video v = video(68);
        int shares = v.getShare();
        // The "FromDownload" extra set to "Yes" is what makes the share row show up.
        LandscapeVideoAct act = openLandscape(v, "FromDownload", "Yes");
        detail(act);
        assertEquals(View.VISIBLE, act.findViewById(R.id.mRelShareDownload).getVisibility());
        click(act, R.id.iv_share_whatsapp);
        // The share intent is sent after asynchronous work, so the test first peeks until one
        // exists and only then takes it.
        awaitMain(() -> shadowOf(act).peekNextStartedActivity() != null, 10000);
        Intent send = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/mp4", send.getType());
        // The file goes out as a content URI under the app's "<package>.provider" authority, in
        // the external/StatusVideos path, with the stored file's name, and read permission is
        // granted on it.
        assertEquals(Uri.parse("content://" + act.getPackageName() + ".provider/external/StatusVideos").buildUpon()
                .appendPath(stored(v).getName()).build(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        awaitMain(() -> video(68).getShare() == shares + 1, 5000);

        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when no activity resolves the intent, which is how the second target is made to look
        // absent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(act, R.id.iv_share_instagram);
        awaitMain(() -> "Instagram is not installed".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void pauseAndPlayOnTheControlsStartTheOneRewardTimerOver() {
        LandscapeVideoAct act = openLandscape(video(60));
        awaitReady(detail(act));
        idleFor(1000);
        // Pausing at 1 s and then playing again must restart the timer rather than add a second
        // one, so 16 s later exactly one reward of 10 has been paid.
        click(act, R.id.exo_pause);
        click(act, R.id.exo_play);
        idleFor(16000);
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(act).getInt("reward_coins", 0));
    }

    @Test
    public void aDownloadCutOffPartwayLeavesNoFileSoTheNextTryDownloadsAgain() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, with a backlog of 5
        // pending connections.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> { // every request: 1000 bytes of a 4096-byte chunk, then the line drops
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    // The read timeout keeps a client that never finishes its request from
                    // blocking the loop for good.
                    s.setSoTimeout(2000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Skips the request line and headers up to the blank line before answering.
                    for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) { }
                    // The socket closes as the try block ends, so the client sees a chunk that
                    // breaks off early; the empty catch lets the loop go on to the next
                    // connection.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n"
                            + new String(new char[1000])).getBytes());
                } catch (IOException e) {
                }
            }
        });
        serving.start();
        try {
            setMediaBase("http://127.0.0.1:" + server.getLocalPort() + "/");
            Video v = video(69);
            LandscapeVideoAct act = openLandscape(v);
            detail(act);
            // Two rounds: after the first failure no file may remain, so the second attempt runs
            // against the server again and fails the same way.
            for (int i = 0; i < 2; i++) {
                click(act, R.id.btn_download_video);
                awaitMain(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()), 10000);
                // Clears the toasts so the next round waits for a new failure message rather than
                // seeing the old one.
                ShadowToast.reset();
                assertFalse(stored(v).exists());
            }
            assertTrue(new DownloadDbHelper(act).getVideos().isEmpty());
        } finally {
            // Closing the server makes accept() throw, isClosed() then ends the loop, and join()
            // waits for the thread to finish.
            server.close();
            serving.join();
        }
    }
}
