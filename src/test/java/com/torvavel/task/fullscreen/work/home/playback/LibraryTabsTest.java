/*
 * Robolectric tests for the library tabs (favourites, downloads, trending and popular) and for how
 * BackgroundService ends an unfinished save made from Video_Player. tab() puts the app in
 * landscape, hosts one fragment in a plain AppCompatActivity and idles past its start-up; row()
 * and rows() then read the fragment's RecyclerView. The tests fill LikeDbHelper and
 * DownloadDbHelper and create empty files on disk, then tap rows and check the intent that opens
 * LandscapeVideoAct, what is left in the tables and on disk, and how many rows the list shows. Two
 * tests run a local socket server that sends part of a file and then stalls, so that a save can be
 * caught while it is still running.
 */
package com.torvavel.task.fullscreen.work.home.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.StatusUtil;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.torvavel.task.fullscreen.work.home.AppController;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DownloadDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.LikeDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.LandscapeVideoAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.DownloadsFragment;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.FavoriteFragment;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.PopularVideosFragment;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.TrendingFragment;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.VideoDetailFragment;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.Video_Player;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.services.BackgroundService;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.roz.work.home.net.adapter.VideoListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

public class LibraryTabsTest extends PlayerTestBase {

    /** The tab fragment (landscape mode) in a plain host, after its 400 ms start-up. */
    static AppCompatActivity tab(Fragment fragment) {
        // The orientation is set before the fragment is created and stays landscape for every
        // later call, which the portrait-feed test below relies on.
        OrientationHelper.setOrientation("landscape");
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme goes on the activity before setup() creates it, so it is in place when the
        // activity is built.
        c.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = c.setup().get();
        // commitNow attaches the fragment to the content view straight away, so the idle that
        // follows runs its start-up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // 450 ms is the 400 ms start-up with 50 ms to spare.
        idleFor(450);
        return host;
    }

    /**
     * Returns the view with the given id inside the holder at the given position; it only works
     * for rows that have been laid out, since otherwise no holder is found.
     */
    static View row(AppCompatActivity host, int list, int position, int id) {
        RecyclerView rv = host.findViewById(list);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static int rows(AppCompatActivity host, int list) {
        return ((RecyclerView) host.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void favouritesListNewestFirstOpenTheLikedVideoAndDropAnUnlikedOne() {
        Video older = video(70), newer = video(71);
        // The older video is saved first; the list must show the newer one, 71, at the top.
        new LikeDbHelper(AppController.getInstance()).saveVideos(Arrays.asList(older, newer));
        AppCompatActivity host = tab(FavoriteFragment.newInstance("landscape"));
        assertEquals(newer.getTitle(), ((TextView) row(host, R.id.mRecycleView, 0, R.id.mTextViewImageItemTitle)).getText().toString());

        row(host, R.id.mRecycleView, 0, R.id.mImageViewImageItemImage).performClick();
        // Rows are opened for a result, with the video passed under "VIDEO" and "FromFav" set to
        // "Yes".
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LandscapeVideoAct.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(71, ((Video) open.intent.getSerializableExtra("VIDEO")).getId());
        assertEquals("Yes", open.intent.getStringExtra("FromFav"));

        // Unliking the top row (71) leaves only 70 in the list and in the table; unliking that row
        // too shows the empty panel.
        row(host, R.id.mRecycleView, 0, R.id.mLikeButtonFavImageItem).performClick();
        idleFor(50);
        assertEquals(1, rows(host, R.id.mRecycleView));
        assertEquals(70, new LikeDbHelper(host).getVideos().get(0).getId());
        row(host, R.id.mRecycleView, 0, R.id.mLikeButtonFavImageItem).performClick();
        idleFor(50);
        assertEquals(View.VISIBLE, host.findViewById(R.id.mRelEmptyFavorite).getVisibility());
    }

    @Test
    public void downloadsListFilesOnDiskPlayOneOfflineAndDeleteOne() throws IOException {
        // All three rows are saved, but only kept and deleted get empty files, so gone has a row
        // and no file.
        Video kept = video(72), deleted = video(73), gone = video(74);
        for (Video v : Arrays.asList(kept, deleted, gone)) v.setLocal(stored(v).getPath());
        stored(kept).getParentFile().mkdirs();
        for (Video v : Arrays.asList(kept, deleted)) new FileOutputStream(stored(v)).close();
        new DownloadDbHelper(AppController.getInstance()).saveVideos(new ArrayList<>(Arrays.asList(kept, deleted, gone)));
        AppCompatActivity host = tab(DownloadsFragment.newInstance("landscape"));
        // The list and the table both drop to two, so the fragment removes a row whose file is
        // missing.
        assertEquals(2, rows(host, R.id.mRecycleViewDownload));
        assertEquals(2, new DownloadDbHelper(host).getVideos().size());

        row(host, R.id.mRecycleViewDownload, 0, R.id.mImageViewImageItemImage).performClick();
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        LandscapeVideoAct player = Robolectric.buildActivity(LandscapeVideoAct.class, open.intent).setup().get();
        // Offline playback goes through the app's provider, and any space in the file name is
        // encoded as %20.
        assertEquals("content://" + host.getPackageName() + ".provider/external/StatusVideos/" + stored(kept).getName().replace(" ", "%20"),
                mediaUri(detail(player).player));
        // A video opened from downloads shows the share row and hides the other options.
        assertEquals(View.VISIBLE, player.findViewById(R.id.mRelShareDownload).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.mRelAllOption).getVisibility());

        // Row 1 holds deleted; after its delete button is tapped, its file is gone and only 72
        // remains in the list and in the table.
        row(host, R.id.mRecycleViewDownload, 1, R.id.mLikeButtonDeleteImageItem).performClick();
        idleFor(400);
        assertFalse(stored(deleted).exists());
        assertEquals(1, rows(host, R.id.mRecycleViewDownload));
        assertEquals(72, new DownloadDbHelper(host).getVideos().get(0).getId());
    }

    @Test
    public void aVideoLikedAndDownloadedInThePlayerPlaysFromFavouritesAndSharesFromDownloadsWithItsType() {
        Video v = video(75);
        LandscapeVideoAct act = openLandscape(v);
        VideoDetailFragment f = detail(act);
        // Liking in the player is enough for the favourites tab to list the video and play it from
        // its remote URL.
        click(act, R.id.btn_fav_video);
        AppCompatActivity favourites = tab(FavoriteFragment.newInstance("landscape"));
        row(favourites, R.id.mRecycleView, 0, R.id.mImageViewImageItemImage).performClick();
        LandscapeVideoAct liked = Robolectric.buildActivity(LandscapeVideoAct.class,
                shadowOf(favourites).getNextStartedActivity()).setup().get();
        assertEquals(baseUrl() + "/media/" + v.getUrl(), mediaUri(detail(liked).player));

        // The same video is then downloaded, and its entry in the downloads tab must share with
        // the type video/mp4.
        click(act, R.id.rel_download);
        awaitMain(() -> f.downloadButton.isChecked(), 10000);

        AppCompatActivity downloads = tab(DownloadsFragment.newInstance("landscape"));
        row(downloads, R.id.mRecycleViewDownload, 0, R.id.mImageViewImageItemImage).performClick();
        LandscapeVideoAct saved = Robolectric.buildActivity(LandscapeVideoAct.class,
                shadowOf(downloads).getNextStartedActivity()).setup().get();
        detail(saved);
        click(saved, R.id.iv_share_whatsapp);
        awaitMain(() -> shadowOf(saved).peekNextStartedActivity() != null, 10000);
        assertEquals("video/mp4", shadowOf(saved).getNextStartedActivity().getType());
    }

    @Test
    public void removingTheTaskStopsAndDeletesAnUnfinishedSaveThenClosesTheDownloader() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // A copy-on-write list, because the server thread adds sockets while the finally block
        // reads them on the test thread.
        List<Socket> open = new CopyOnWriteArrayList<>();
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> { // every GET: the first 1000 of 100000 bytes, then nothing
            try {
                while (true) {
                    Socket s = server.accept();
                    open.add(s);
                    // A first byte of 'H' marks a HEAD request, which gets the headers only; any
                    // other request gets headers announcing 100000 bytes and only 1000 of them,
                    // and the socket is left open so the save stalls partway.
                    boolean head = s.getInputStream().read() == 'H';
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: 100000\r\n\r\n"
                            + (head ? "" : new String(new char[1000]))).getBytes());
                }
            } catch (IOException closed) {
            }
        });
        serving.start();
        try {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/stuck.mp4";
            Video_Player player = Robolectric.buildActivity(Video_Player.class,
                    new Intent().putExtra("Video", url).putExtra("Title", "Stuck").putExtra("Image", "")).setup().get();
            player.findViewById(R.id.imgDownload).performClick();
            // Downloads are grouped under downloadGroupId; the group is filled by a callback, so
            // the test polls until there is one download whose progress is above zero.
            Fetch fetch = AppController.getInstance().downloader;
            List<Download> group = new ArrayList<>();
            fetch.getDownloadsInGroup(AppController.downloadGroupId, group::addAll);
            awaitMain(() -> group.size() == 1 && group.get(0).getProgress() > 0, 10000);
            File file = new File(group.get(0).getFile());
            // An OkDownload task with the same URL, folder and file name lets StatusUtil report
            // whether the matching transfer is still pending or running.
            DownloadTask task = new DownloadTask.Builder(url, file.getParentFile()).setFilename(file.getName()).build();
            assertTrue(file.exists() && StatusUtil.isSameTaskPendingOrRunning(task));

            BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
            // Removing the task must stop the transfer, delete its partial file, empty the Fetch
            // group, close the downloader and stop the service itself.
            service.onTaskRemoved(new Intent());
            idleFor(10);
            assertFalse(StatusUtil.isSameTaskPendingOrRunning(task));
            assertFalse(file.exists());
            group.clear();
            fetch.getDownloadsInGroup(AppController.downloadGroupId, group::addAll);
            idleFor(10);
            assertTrue(group.isEmpty());
            assertTrue(fetch.isClosed());
            assertTrue(shadowOf(service).isStoppedBySelf());

            // A second service created after the downloader is closed must not stop itself on the
            // same call.
            BackgroundService again = Robolectric.buildService(BackgroundService.class).create().get();
            again.onTaskRemoved(new Intent());
            idleFor(10);
            assertFalse(shadowOf(again).isStoppedBySelf());
        } finally {
            server.close();
            // The server thread never closes the sockets it accepted, so they are closed here
            // before the thread is joined.
            for (Socket s : open) s.close();
            serving.join();
        }
    }

    @Test
    public void backFromADownloadWhoseFileWentMeanwhileListsTheRest() throws IOException {
        Video first = video(76), played = video(77);
        for (Video v : Arrays.asList(first, played)) v.setLocal(stored(v).getPath());
        stored(first).getParentFile().mkdirs();
        for (Video v : Arrays.asList(first, played)) new FileOutputStream(stored(v)).close();
        new DownloadDbHelper(AppController.getInstance()).saveVideos(new ArrayList<>(Arrays.asList(first, played)));
        AppCompatActivity host = tab(DownloadsFragment.newInstance("landscape"));
        // Row 1 is the second video, whose file is deleted while it plays.
        row(host, R.id.mRecycleViewDownload, 1, R.id.mImageViewImageItemImage).performClick();
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        LandscapeVideoAct player = Robolectric.buildActivity(LandscapeVideoAct.class, open.intent).setup().get();
        detail(player);
        assertTrue(stored(played).delete());
        player.onBackPressed();
        // The player's result is handed back to the host by hand, since Robolectric does not
        // deliver it, and the list refreshes down to the one file that still exists.
        shadowOf(host).receiveResult(open.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        idleFor(50);
        assertEquals(1, rows(host, R.id.mRecycleViewDownload));
        assertEquals(76, new DownloadDbHelper(host).getVideos().get(0).getId());
    }

    @Test
    public void feedsFetchedForPortraitWhileTheAppIsInLandscapeAreNotCachedAsLandscape() {
        // The portrait fragments are created while the app is in landscape, and the test waits
        // until both portrait caches are filled.
        tab(TrendingFragment.newInstance("portrait")); // tab() puts the app in landscape
        tab(PopularVideosFragment.newInstance("portrait"));
        AppPreferences prefs = new AppPreferences(AppController.getInstance());
        awaitMain(() -> !prefs.getString("homeLatestDataPortrait").isEmpty() && !prefs.getString("homePopularDataPortrait").isEmpty(), 5000);
        AppCompatActivity trending = tab(TrendingFragment.newInstance("landscape"));
        AppCompatActivity popular = tab(PopularVideosFragment.newInstance("landscape"));
        // Both landscape lists must still reach ten rows each, and every id in them must be above
        // 48.
        awaitMain(() -> rows(trending, R.id.recycler_fragment) == 10 && rows(popular, R.id.mRecyclerViewPopularFragment) == 10, 5000);
        for (RecyclerView rv : Arrays.asList(trending.<RecyclerView>findViewById(R.id.recycler_fragment),
                popular.<RecyclerView>findViewById(R.id.mRecyclerViewPopularFragment))) {
            assertTrue(((VideoListAdapter) rv.getAdapter()).videos.stream().allMatch(v -> v.getId() > 48));
        }
    }
}
