/*
 * Covers the landscape player's download and the saved list that reads it back, using Robolectric
 * activities, the okdownload provider and real files under the emulated external storage. A video
 * comes from baseUrl() under /media/videos and lands in the Landscape folder inside the saved
 * folder. The saved page lists files newest first and titles each one by the part between
 * "_VIDEO_" and ".mp4", so "1_VIDEO_Older.mp4" shows "Older". The tests go from the category list
 * through playback and saving, then a failing download, then the saved page's empty state, its
 * broadcast reload and the playback of a local file.
 */
package com.torvavel.task.fullscreen.work.home.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.SavedVideosFragment;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.SearchByValueActivity;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.Video_Player;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class PlayerSaveTest extends AppTest {
    /**
     * Root folder for saved videos; after a failed download the failure test expects it to hold no
     * entries at all.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Full Screen Video Status");
    /**
     * Landscape saves go into this subfolder, which the saved page shows when its landscape radio
     * button is chosen.
     */
    private final File landscape = new File(saved, "Landscape");

    /** The host's part: the provider okdownload starts from, and free space on the card. */
    @Before
    public void setUpDownloads() {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Registers 100000 blocks as total, free and available for the storage root, so the
        // storage root reports room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /**
     * setup and visible bring the player to a resumed, attached state, so its views and ExoPlayer
     * exist once this returns.
     */
    private static Video_Player play(Intent intent) {
        return Robolectric.buildActivity(Video_Player.class, intent).setup().visible().get();
    }

    /**
     * commitNow attaches the fragment before returning, so callers can look up its views at once.
     */
    private static AppCompatActivity savedPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SavedVideosFragment()).commitNow();
        return host;
    }

    /**
     * A holder exists only for a laid-out row, so callers wait for the item count before reading
     * titles.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtTitle))
                .getText().toString();
    }

    @Test
    public void videoPlaysAndIsSavedToTheTopOfItsSavedList() throws Exception {
        // Opens the Love category list with the extras the category cell sends, so its first video
        // can be tapped.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchByValueActivity.class)
                .putExtra("extra_identifyer", 12).putExtra("extra_search_value", "love").putExtra("extra_video_indentifyer", 1);
        SearchByValueActivity list = Robolectric.buildActivity(SearchByValueActivity.class, open).setup().visible().get();
        RecyclerView videos = list.findViewById(R.id.recyclerSearchedVideo);
        awaitMain(() -> videos.getAdapter().getItemCount() > 0, 5000);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The first row's intent points the player at landscape.mp4 on the server.
        assertEquals(baseUrl() + "/media/videos/landscape.mp4", intent.getStringExtra("Video"));

        Video_Player player = play(intent);
        assertEquals("Marathi Love Song", ((TextView) player.findViewById(R.id.txtVideoTitle)).getText().toString());
        Player exo = ((PlayerView) player.findViewById(R.id.playerView)).getPlayer();
        // ExoPlayer loads on its own threads in real time, so each round sleeps 20 ms and then
        // runs 50 ms of main looper time; 100 rounds give it about two seconds of wall time to
        // start.
        for (int i = 0; i < 100 && !exo.isPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(exo.isPlaying());

        landscape.mkdirs();
        // An earlier save with a modified time of 1000 ms after the epoch, so the new download
        // must sort above it.
        File older = new File(landscape, "1_VIDEO_Older.mp4");
        assertTrue(older.createNewFile() && older.setLastModified(1000));
        player.findViewById(R.id.imgDownload).performClick();
        assertTrue(((TextView) player.findViewById(R.id.txtDownloadProgress)).getText().toString().startsWith("Downloading"));
        // A second tap while the first download runs shows a toast instead of starting another
        // download.
        player.findViewById(R.id.imgDownload).performClick();
        assertEquals("Already downloading", ShadowToast.getTextOfLatestToast());
        awaitMain(() -> "Video saved".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The new file now sits next to the older one.
        assertEquals(2, landscape.list().length);

        AppCompatActivity page = savedPage();
        page.findViewById(R.id.rbSavedLandscape).performClick();
        RecyclerView rows = page.findViewById(R.id.recyclerSaved);
        awaitMain(() -> rows.getAdapter().getItemCount() == 2, 5000);
        assertEquals("Marathi Love Song", title(rows, 0));
        assertEquals("Older", title(rows, 1));
    }

    @Test
    public void failedDownloadIsReportedAndLeavesNoFile() {
        // missing.mp4 is not served, so the download fails.
        Video_Player player = play(new Intent().putExtra("Video", baseUrl() + "/media/videos/missing.mp4")
                .putExtra("Title", "Missing").putExtra("Image", ""));
        player.findViewById(R.id.imgDownload).performClick();
        awaitMain(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(player.findViewById(R.id.txtDownloadProgress).isShown());
        // The failure leaves nothing behind in the saved folder.
        assertEquals(0, saved.list().length);
    }

    @Test
    public void savedPageShowsEmptyStateReloadsOnTabBroadcastAndPlaysTheFile() throws Exception {
        AppCompatActivity page = savedPage();
        TextView none = page.findViewById(R.id.txtNoSaved);
        RecyclerView rows = page.findViewById(R.id.recyclerSaved);
        // With no saved files, the empty message shows.
        awaitMain(none::isShown, 5000);

        saved.mkdirs();
        // Placed straight in the root folder, outside Landscape, with a name whose middle part
        // becomes the row title.
        File file = new File(saved, "5_VIDEO_Clip.mp4");
        assertTrue(file.createNewFile());
        // The page's reload broadcast, sent by its exact action string, makes the list read the
        // folder again.
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("brodcast_refrash_saved_list"));
        awaitMain(() -> rows.getAdapter().getItemCount() == 1, 5000);
        assertFalse(none.isShown());
        assertEquals("Clip", title(rows, 0));

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // A saved row opens the player on the file's absolute path.
        assertEquals(file.getAbsolutePath(), intent.getStringExtra("Video"));
        // For a local file, the player hides the download button.
        assertEquals(View.GONE, play(intent).findViewById(R.id.imgDownload).getVisibility());
    }
}
