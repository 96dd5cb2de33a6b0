/*
 * Exercises the portrait pager player against the stub server: opening at a position, playing a
 * page, handing over to the full-screen player, returning the list, filling the viewing history,
 * liking, downloading and sharing with their server counters, and downloads whose replies end late
 * or are cut off. Each test builds PortraitsVideoAct from the intent a list row creates, reads
 * page views through the RecyclerView's layout manager, and waits with awaitMain for HTTP replies
 * that reach the main looper from other threads. Two tests run their own ServerSocket to hold back
 * or break a reply.
 */
package com.torvavel.task.fullscreen.work.home.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.like.LikeButton;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DownloadDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.LikeDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FullSVideoAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.LastViewVideoAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.PortraitsVideoAct;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.roz.work.home.net.adapter.VideoAdapter2;
import com.torvavel.task.roz.work.home.net.adapter.VideoListAdapter;
import com.torvavel.task.roz.work.home.net.api.ApiClient;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PortraitPlayerTest extends PlayerTestBase {

    /**
     * Sets portrait orientation, builds the pager at position and runs 100 ms of looper time so
     * work the activity posts while starting has run before the test looks at pages.
     */
    static PortraitsVideoAct open(int position, Video... videos) {
        OrientationHelper.setOrientation("portrait");
        Intent intent = ApiClient.createPlayerIntent(RuntimeEnvironment.getApplication(), Arrays.asList(videos), position);
        PortraitsVideoAct act = Robolectric.buildActivity(PortraitsVideoAct.class, intent).setup().get();
        idleFor(100);
        return act;
    }

    static View page(Activity act, int position) {
        RecyclerView pages = act.findViewById(R.id.mRecyclerViewPortrait);
        // findViewByPosition returns null for a row that is not laid out, so callers ask only for
        // the page on screen or one still kept by the layout manager.
        return pages.getLayoutManager().findViewByPosition(position);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void opensAtThePositionPlaysPagesOnAndReturnsTheList() {
        Video second = video(2);
        PortraitsVideoAct act = open(1, video(1), second, video(3));
        RecyclerView pages = act.findViewById(R.id.mRecyclerViewPortrait);
        assertEquals(1, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        // The page shows the like count the server reported for that video.
        assertEquals("" + second.getLikes(), ((TextView) page(act, 1).findViewById(R.id.text_view_reaction_count)).getText().toString());
        ViewGroup player = page(act, 1).findViewById(R.id.videoPlayer);
        // Child 2 of the player layout is tapped to start playback; child 0 is the VideoView whose
        // URI must be the media base plus the video's url field.
        player.getChildAt(2).performClick();
        String url = baseUrl() + "/media/" + second.getUrl();
        assertEquals(url, shadowOf((VideoView) player.getChildAt(0)).getVideoURIString());

        // the corner button continues the video full screen; its back icon closes that screen
        player.getChildAt(3).performClick();
        Intent full = shadowOf(act).getNextStartedActivity();
        assertEquals(FullSVideoAct.class.getName(), full.getComponent().getClassName());
        // The test adds a duration extra of 1500 and expects playback to start between 1500 and
        // 2000 ms, so that extra is read as the position to resume from.
        FullSVideoAct fs = Robolectric.buildActivity(FullSVideoAct.class, full.putExtra("duration", "1500")).setup().get();
        PlayerView view = fs.findViewById(R.id.video_view);
        assertEquals(url, mediaUri(view.getPlayer()));
        assertTrue(view.getPlayer().getCurrentPosition() >= 1500 && view.getPlayer().getCurrentPosition() < 2000);
        // Tapping the controller view must finish the full-screen activity.
        click(fs, R.id.exo_controller);
        assertTrue(fs.isFinishing());

        // Moving to page 2 before back makes the result carry position 2, and the list comes back
        // whole: its third entry still has id 3.
        pages.scrollToPosition(2);
        idleFor(100);
        act.onBackPressed();
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(2, result.getIntExtra("position", -1));
        assertEquals(3, ((ArrayList<Video>) result.getSerializableExtra("ArrayVideo")).get(2).getId());
    }

    @Test
    public void theOpeningPageAndThePageASwipeSettlesOnFillThePortraitHistory() {
        // Only pages that become current enter the history: opened at 0 and swiped to 1, it holds
        // ids 1 and 2 in that order and not 3.
        PortraitsVideoAct act = open(0, video(1), video(2), video(3));
        RecyclerView pages = act.findViewById(R.id.mRecyclerViewPortrait);
        pages.smoothScrollToPosition(1);
        // 2000 ms of looper time lets the smooth scroll settle on page 1.
        idleFor(2000);
        assertEquals(1, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        // A separate activity shows the history, so it must outlive the pager's own state.
        RecyclerView history = Robolectric.buildActivity(LastViewVideoAct.class).setup().get().findViewById(R.id.home_rv_last_view);
        List<Video> shown = ((VideoListAdapter) history.getAdapter()).videos;
        assertEquals(Arrays.asList(1, 2), shown.stream().map(Video::getId).collect(Collectors.toList()));
    }

    @Test
    public void likeDownloadAndShareFromAPage() {
        Video v = video(4);
        // Counters are read before any tap so each later check is an exact +1.
        int likes = v.getLikes(), downloads = v.getDownloads(), shares = v.getShare();
        PortraitsVideoAct act = open(0, v);
        page(act, 0).findViewById(R.id.btn_fav_video).performClick();
        // A like is stored locally at once, while the server count rises only when its reply
        // arrives; the second tap removes the local row again.
        assertEquals(4, new LikeDbHelper(act).getVideos().get(0).getId());
        awaitMain(() -> video(4).getLikes() == likes + 1, 5000);
        page(act, 0).findViewById(R.id.btn_fav_video).performClick();
        assertTrue(new LikeDbHelper(act).getVideos().isEmpty());

        // Download saves and records the file, and shares nothing
        page(act, 0).findViewById(R.id.btn_download_video).performClick();
        // Both the server count and the local download record must appear; 10 s covers the file
        // transfer.
        awaitMain(() -> video(4).getDownloads() == downloads + 1 && !new DownloadDbHelper(act).getVideos().isEmpty(), 10000);
        assertEquals(stored(v).getPath(), new DownloadDbHelper(act).getVideos().get(0).getLocal());
        // 5306 bytes is the whole stub file, the same length the cut-off server in the last test
        // announces.
        assertEquals(5306, stored(v).length());
        // Download alone starts no activity, unlike Share below.
        assertNull(shadowOf(act).getNextStartedActivity());

        // Share sends the file through the chooser
        page(act, 0).findViewById(R.id.btn_share_video).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still reads it.
        awaitMain(() -> shadowOf(act).peekNextStartedActivity() != null, 10000);
        // The started intent is a chooser; its EXTRA_INTENT carries the send.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The stream URI ends with the stored file's name, which ends in _<id>.mp4.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("_4.mp4"));
        // Sharing also raises the share counter on the server.
        awaitMain(() -> video(4).getShare() == shares + 1, 5000);
    }

    @Test
    public void aLikedPageStillShowsLikedWhenScrolledBackTo() {
        // Liking page 0, then scrolling through every page and back, makes its row bind again; the
        // button must still show liked and a tap must unlike it, leaving no stored likes.
        PortraitsVideoAct act = open(0, video(1), video(2), video(3), video(4));
        RecyclerView pages = act.findViewById(R.id.mRecyclerViewPortrait);
        page(act, 0).findViewById(R.id.btn_fav_video).performClick();
        for (int p : new int[]{1, 2, 3, 0}) {
            pages.scrollToPosition(p);
            idleFor(100);
        }
        LikeButton like = page(act, 0).findViewById(R.id.btn_fav_video);
        assertTrue(like.isLiked());
        like.performClick();
        assertTrue(new LikeDbHelper(act).getVideos().isEmpty());
    }

    @Test
    public void aShareOrCountEndingAfterItsPageScrolledAwayStaysWithItsVideo() throws Exception {
        Video v = video(1);
        int downloads = v.getDownloads(), shares = v.getShare();
        PortraitsVideoAct act = open(0, v, video(2), video(3), video(4), video(5));
        RecyclerView pages = act.findViewById(R.id.mRecyclerViewPortrait);
        // Holds the adapter's own list, so counts updated after a row is recycled can still be
        // read.
        List<Video> shown = ((VideoAdapter2) pages.getAdapter()).getVideos();
        page(act, 0).findViewById(R.id.btn_share_video).performClick();
        pages.scrollBy(0, pages.getHeight() * 4); // page 0's row is gone before the file is in
        awaitMain(() -> shadowOf(act).peekNextStartedActivity() != null, 10000);
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("_1.mp4"));
        // Sharing a video not yet downloaded also saves a download record for it.
        assertEquals(1, new DownloadDbHelper(act).getVideos().get(0).getId());
        // The late replies must update the video at index 0, not whatever page now fills the
        // reused row.
        awaitMain(() -> shown.get(0).getDownloads() == downloads + 1 && shown.get(0).getShare() == shares + 1, 5000);
        assertEquals(downloads + 1, video(1).getDownloads());
        assertEquals(shares + 1, video(1).getShare());

        // the last page's download is counted by a server that answers only after a scroll back to the top
        List<Socket> held = new CopyOnWriteArrayList<>();
        // Page 4's download count before its tap.
        int last = shown.get(4).getDownloads();
        // Port 0 lets the system pick a free port; leaving the try closes the socket, which makes
        // accept throw and ends the accepting thread.
        try (ServerSocket server = new ServerSocket(0)) {
            // Accepts every connection and keeps it without answering, so the count request stays
            // pending.
            new Thread(() -> {
                try {
                    while (true) held.add(server.accept());
                } catch (Exception closed) {
                }
            }).start();
            // Only the API base moves to this server; media still comes from the stub server, so
            // the file downloads while its count request hangs.
            AppPreferences2.getInstance().putString("baseUrl", "http://127.0.0.1:" + server.getLocalPort());
            page(act, 4).findViewById(R.id.btn_download_video).performClick();
            // Waits until the file is recorded (two downloads in all) and exactly one request is
            // held.
            awaitMain(() -> new DownloadDbHelper(act).getVideos().size() == 2 && held.size() == 1, 10000);
            // Scrolling back to page 0 before the reply means it arrives while page 4's row is off
            // screen.
            pages.scrollBy(0, -pages.getHeight() * 4);
            idleFor(100);
            // A minimal HTTP reply; Content-Length 16 matches the 16 characters of
            // {"success":true}.
            held.get(0).getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n"
                    + "Content-Length: 16\r\nConnection: close\r\n\r\n{\"success\":true}").getBytes());
            // Page 4's video gains its count, and index 0 keeps its earlier +1 untouched.
            awaitMain(() -> shown.get(4).getDownloads() == last + 1, 5000);
            assertEquals(downloads + 1, shown.get(0).getDownloads());
        } finally {
            // Held sockets are closed even when an assertion fails.
            for (Socket s : held) s.close();
        }
    }

    @Test
    public void aDownloadCutOffByTheNetworkIsFetchedWholeOnTheNextTap() throws Exception {
        Video v = video(6);
        try (ServerSocket server = new ServerSocket(0)) {
            // Each connection gets a header announcing 5306 bytes but only 1000 NUL characters,
            // then a reset, so every download from this server is cut short.
            Thread serving = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = server.accept();
                        s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 5306\r\n\r\n"
                                + new String(new char[1000])).getBytes());
                        // The pause lets the client start reading the partial body before the
                        // reset reaches it.
                        Thread.sleep(300);
                        s.setSoLinger(true, 0); // the connection is reset part way
                        s.close();
                    }
                } catch (Exception closed) {
                }
            });
            serving.start();
            // Only the media base points at the failing server; the API stays on the stub server.
            setMediaBase("http://127.0.0.1:" + server.getLocalPort() + "/");
            PortraitsVideoAct act = open(0, v);
            page(act, 0).findViewById(R.id.btn_download_video).performClick();
            // The failure shows the download_failed toast and leaves no download record.
            awaitMain(() -> ShadowToast.showedToast(act.getString(R.string.download_failed)), 10000);
            assertTrue(new DownloadDbHelper(act).getVideos().isEmpty());

            // Back on the stub server, the next tap must fetch the full 5306 bytes.
            setMediaBase(baseUrl() + "/media/");
            page(act, 0).findViewById(R.id.btn_download_video).performClick();
            awaitMain(() -> !new DownloadDbHelper(act).getVideos().isEmpty(), 10000);
            assertEquals(5306, stored(v).length());
        }
    }
}
