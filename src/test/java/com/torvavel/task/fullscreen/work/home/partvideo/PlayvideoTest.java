/*
 * Robolectric tests for the Playvideo activity: opening it from the first grid tab, starting
 * playback once the video is prepared, paying a coin reward on a timer, cancelling that reward
 * with Back, and saving the video through OkDownload. The helpers build the activity with a
 * "video" extra and reach its VideoView shadow, which never prepares by itself, so each test fires
 * the prepared listener by hand. Time runs only when a test idles the main looper, which lets the
 * tests place the 15 s reward exactly. The reward tests take the four counters as one
 * space-separated string before acting and compare it with plus() afterwards, so they hold
 * whatever values earlier tests left behind.
 */
package com.torvavel.task.fullscreen.work.home.partvideo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.torvavel.task.fullscreen.work.home.AppUtils;
import com.torvavel.task.fullscreen.work.home.Part_video;
import com.torvavel.task.fullscreen.work.home.Playvideo;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.VideoDbHelper;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Playvideo as the grid opens it: playback, the 15 s coin reward, Back before it, and the save button. */
public class PlayvideoTest extends AppTest {

    /**
     * Puts the URL under the "video" extra and runs the activity through Robolectric's setup(),
     * which takes it through create, start and resume, so its views exist when this returns.
     */
    static Playvideo play(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Playvideo.class).putExtra("video", url);
        return Robolectric.buildActivity(Playvideo.class, i).setup().get();
    }

    /**
     * Returns the shadow rather than the view, because only the shadow exposes the URI that was
     * set, the registered prepared listener and the current playback state.
     */
    static ShadowVideoView video(Playvideo p) {
        return shadowOf((VideoView) p.findViewById(R.id.videoview));
    }

    /**
     * Reads the default shared preferences and gives 0 when "reward_coins" was never written.
     */
    static int coins() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("reward_coins", 0);
    }

    /** reward_coins, point, tempPoint, videoCount. */
    static String counters() {
        // The order of the fields matters, because plus() reads them back by position; a fresh
        // state reads as "0 0 0 0" if all four start at zero.
        return coins() + " " + AppUtils.getPoint() + " " + AppUtils.getTempPoint() + " " + AppUtils.getVideoCount();
    }

    /**
     * Adds coins to each of the first three fields and count to the fourth, so plus("5 5 5 2", 10,
     * 1) gives "15 15 15 3"; a field that is not a whole number makes parseInt throw.
     */
    static String plus(String counters, int coins, int count) {
        String[] c = counters.split(" ");
        return (Integer.parseInt(c[0]) + coins) + " " + (Integer.parseInt(c[1]) + coins) + " "
                + (Integer.parseInt(c[2]) + coins) + " " + (Integer.parseInt(c[3]) + count);
    }

    @Test
    public void tappedVideoOpensPlayvideoAndPlaysItsUrl() {
        Part_video a = PartVideoTest.open();
        RecyclerView grid = PartVideoTest.tab(a, 0);
        // The grid fills after an asynchronous load, so the test waits for a first child before it
        // clicks that child's image.
        awaitMain(() -> grid.getChildCount() > 0, 10000);
        grid.getChildAt(0).findViewById(R.id.urlimg).performClick();
        // Robolectric only records the started intent, so the test checks its target and its
        // "video" extra, then builds Playvideo from that same intent itself.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Playvideo.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("video");
        assertTrue(url, url.startsWith(baseUrl() + "/media/") && url.endsWith(".mp4"));

        Playvideo p = Robolectric.buildActivity(Playvideo.class, next).setup().get();
        assertEquals(url, video(p).getVideoURIString());
        // The prepared callback gets null in place of a media player, which is enough for the
        // activity to move the shadow into START.
        video(p).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video(p).getCurrentVideoState());
    }

    @Test
    public void afterCountdownTenCoinsAreAddedOnceAndVideoCountRises() {
        String before = counters();
        Playvideo p = play(baseUrl() + "/media/videos/portrait.mp4");
        video(p).getOnPreparedListener().onPrepared(null);
        // At 14 s no counter may change yet; the next 2 s take the clock to 16 s and past the 15 s
        // mark.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(before, counters());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("You get 10 coins.", ShadowToast.getTextOfLatestToast());
        // Ten coins go into each of the three coin counters and one into the video count, for
        // example "0 0 0 0" becomes "10 10 10 1".
        assertEquals(plus(before, 10, 1), counters());
        // Another 30 s with no further change shows that the reward is paid only once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(plus(before, 10, 1), counters());
    }

    @Test
    public void backBeforeCountdownEndsGivesNoRewardAndPausesPlayback() {
        String before = counters();
        Playvideo p = play(baseUrl() + "/media/videos/portrait.mp4");
        video(p).getOnPreparedListener().onPrepared(null);
        // Back comes at 5 s, and the following 30 s run well past the moment the reward would have
        // fired.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        p.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(p.isFinishing());
        assertEquals(ShadowVideoView.PAUSE, video(p).getCurrentVideoState());
        assertEquals(before, counters());
        // No toast at all, so the reward message was never shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveDownloadsIntoAppFolderAndRecordsIt() throws Exception {
        // The platform starts the manifest's provider and reports free space; Robolectric does neither.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        String url = baseUrl() + "/media/videos/portrait.mp4";
        Playvideo p = play(url);
        View progress = p.findViewById(R.id.rlout_download_progress_play);
        p.findViewById(R.id.iv_Save).performClick();
        // The progress panel is expected to be showing after 1.5 s of looper time; the transfer
        // itself runs off the main thread, so the test then polls until the panel is hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, progress.getVisibility());
        awaitMain(() -> progress.getVisibility() == View.GONE, 20000);
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
        String shown = ((TextView) p.findViewById(R.id.txt_download_status_play)).getText().toString();
        // Only the end of the status text is fixed: the total size of the served file, 5.3 kB.
        assertTrue(shown, shown.endsWith("/5.3 kB"));

        // Saved names are twelve digits followed by ".txtVID.mp4"; exactly one such file may be in
        // the folder after a single save.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Full Screen Video Status")
                .listFiles((d, n) -> n.matches("\\d{12}\\.txtVID\\.mp4"));
        assertEquals(1, saved.length);
        // The saved copy must have the same length as the file the stub server serves, so a
        // truncated transfer fails here.
        assertEquals(new File("stubs/server/data/media/videos/portrait.mp4").length(), saved[0].length());
        try (Cursor c = new VideoDbHelper(p).getReadableDatabase()
                .rawQuery("SELECT videoid, videopath FROM tbl_download_video", null)) {
            // The newest row is the last one, and both its id and its path must hold the URL;
            // joining them with a space checks both in one assertion.
            assertTrue(c.moveToLast());
            assertEquals(url + " " + url, c.getString(0) + " " + c.getString(1));
        }
    }

    @Test
    public void saveWaitsForTheStoragePermissionThenDownloads() {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // With the permission denied, the click has to ask for it instead of downloading.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Playvideo p = play(baseUrl() + "/media/videos/portrait.mp4");
        View progress = p.findViewById(R.id.rlout_download_progress_play);
        p.findViewById(R.id.iv_Save).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Pumps the main looper for two seconds of wall-clock time, which gives a download that
        // started too early time to show its toast or panel.
        long end = System.currentTimeMillis() + 2000;
        awaitMain(() -> System.currentTimeMillis() >= end, 3000);
        // The request code 1 seen here is the one the test passes back to
        // onRequestPermissionsResult below.
        assertEquals(1, shadowOf(p).getLastRequestedPermission().requestCode);
        assertEquals("no download before the answer", 0, ShadowToast.shownToastCount());
        assertEquals(View.GONE, progress.getVisibility());

        // The permission is granted in the shadow before the result is delivered, so a re-check
        // inside the activity also succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        p.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The panel must be showing at once, inside the result callback, without any idling.
        assertEquals(View.VISIBLE, progress.getVisibility());
        awaitMain(() -> progress.getVisibility() == View.GONE, 20000);
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSaveIsNeitherRecordedNorReportedComplete() {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The server has no file at this path, so the transfer fails.
        String url = baseUrl() + "/media/videos/missing.mp4";
        Playvideo p = play(url);
        View progress = p.findViewById(R.id.rlout_download_progress_play);
        p.findViewById(R.id.iv_Save).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        awaitMain(() -> progress.getVisibility() == View.GONE, 20000);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // Searches by path, so this must find no row at all for the failed URL.
        try (Cursor c = new VideoDbHelper(p).getReadableDatabase()
                .rawQuery("SELECT videoid FROM tbl_download_video WHERE videopath = ?", new String[]{url})) {
            assertEquals(0, c.getCount());
        }
    }
}
