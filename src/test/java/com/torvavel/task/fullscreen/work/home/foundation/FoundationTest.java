/*
 * Checks the app's base pieces under Robolectric: the API client and ResponseParser against the
 * local server, the base URL setting, the points, dialog and toolbar helpers, the local stores and
 * watch history, the ad loader and the notice for deleted files. The network tests go through
 * fetch, which enqueues a call and waits on the main looper, because ApiClient delivers every
 * callback there. Each test reads its results through fresh helper objects where it can, so what
 * it checks is what was stored and not what an object kept in memory.
 */
package com.torvavel.task.fullscreen.work.home.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.torvavel.task.fullscreen.work.home.AppController;
import com.torvavel.task.fullscreen.work.home.AppUtils;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DownloadDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.LikeDbHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new.FileUtils;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.support.AppTest;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoundationTest extends AppTest {

    /** Enqueues like the screens do and waits on the main looper for the reply or the failure. */
    private static Object fetch(Call<JsonObject> call) {
        // Both the reply body and the failure go into the same reference, and any non-null value
        // ends the wait; a reply with a null body leaves it null, so the wait condition never
        // holds.
        AtomicReference<Object> result = new AtomicReference<>();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> c, Response<JsonObject> response) {
                result.set(response.body());
            }

            @Override
            public void onFailure(Call<JsonObject> c, Throwable t) {
                result.set(t);
            }
        });
        // The callbacks are posted to the main looper by ApiClient's executor, so the wait has to
        // run that looper, here for up to 10000 ms.
        awaitMain(() -> result.get() != null, 10000);
        return result.get();
    }

    @Test
    public void processStartsAndApiReadsTheServer() {
        assertNotNull(AppController.getInstance());
        VideoApi api = ApiClient.getClient().create(VideoApi.class);

        JsonObject languages = (JsonObject) fetch(api.getLanguages());
        assertTrue(ResponseParser.parse(languages).isSuccess());
        // The first language in the server's reply is expected to be Hindi.
        assertEquals("Hindi", ResponseParser.parseLanguages(languages).get(0).getLanguage());
        assertFalse(ResponseParser.parseCategories((JsonObject) fetch(api.getCategories())).isEmpty());

        // Page 1, limit 10, portrait 1 and language "0" (all languages) is expected to fill a
        // whole page of 10 videos.
        List<Video> page = ResponseParser.parseVideos((JsonObject) fetch(api.getVideos(1, 10, 1, "0")));
        assertEquals(10, page.size());
        assertEquals("video/mp4", page.get(0).getType());
        // Page 99 is past the last video, and the missing or empty data array gives an empty list.
        assertTrue(ResponseParser.parseVideos((JsonObject) fetch(api.getVideos(99, 10, 1, "0"))).isEmpty());

        // An unknown id gives a reply whose success is false and whose data is not an object, so
        // parseVideo returns null.
        JsonObject unknown = (JsonObject) fetch(api.getVideo(9999));
        assertFalse(ResponseParser.parse(unknown).isSuccess());
        assertNull(ResponseParser.parseVideo(unknown));
    }

    @Test
    public void unreachableServerEndsInFailureAndUnsetSettingUsesDefaultHost() throws Exception {
        int closedPort;
        // Binding to port 0 picks a free port, and closing the socket leaves nothing listening
        // there, so the connection is refused and fetch returns the Throwable.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // commit writes at once, and getClient sees a changed base URL and builds a new client for
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("baseUrl", "http://127.0.0.1:" + closedPort).commit();
        assertTrue(fetch(ApiClient.getClient().create(VideoApi.class).getLanguages()) instanceof Throwable);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("baseUrl").commit();
        // With the setting removed, getClient falls back to the default host and adds the trailing
        // slash.
        assertEquals("https://api.app-backend.example/", ApiClient.getClient().baseUrl().toString());
    }

    @Test
    public void pointsDialogsAndToolbar() {
        AppUtils.getPrefs();
        // Setting 10 and adding 5 gives 15, and both the point and the temporary point read back
        // as the text 15.
        AppUtils.setPoints(10);
        AppUtils.addPoints(5);
        assertEquals("15", AppUtils.getPoint());
        assertEquals("15", AppUtils.getTempPoint());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUtils.showDialog(activity, "Title", "Text");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Text", ((TextView) dialog.findViewById(R.id.tvDescription)).getText().toString());
        // The OK button dismisses the dialog.
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());

        AppUtils.showNoInternetDialog(activity);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        offline.findViewById(R.id.bt_ok).performClick();
        assertFalse(offline.isShowing());

        activity.setContentView(R.layout.app_toolbar);
        AppUtils.setupToolbarWithBack(activity, "Wallet");
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        assertEquals("Wallet", ((TextView) toolbar.findViewById(R.id.tv_title_toolbar)).getText().toString());
        // The toolbar shows the points followed by a space.
        assertEquals("15 ", ((TextView) toolbar.findViewById(R.id.tv_point_toolbar)).getText().toString());
        // The back arrow is the toolbar's ImageButton child, and clicking it finishes the
        // activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void localStoresKeepWhatWasSaved() {
        // With nothing saved, the orientation reads as portrait and an unset preference reads as
        // an empty string.
        assertEquals("portrait", OrientationHelper.getOrientation());
        assertEquals("", new AppPreferences(RuntimeEnvironment.getApplication()).getString("homeCategory"));

        LikeDbHelper likes = new LikeDbHelper(RuntimeEnvironment.getApplication());
        assertTrue(likes.getVideos().isEmpty());
        ArrayList<Video> liked = likes.getVideos();
        liked.add(video(7));
        likes.saveVideos(liked);
        // A new helper reads back id 7, so saveVideos stored the list itself and not only the
        // object in memory.
        assertEquals(7, new LikeDbHelper(RuntimeEnvironment.getApplication()).getVideos().get(0).getId());
        assertTrue(new DownloadDbHelper(RuntimeEnvironment.getApplication()).getVideos().isEmpty());

        // Adding 51 videos to a history capped at 50 drops the oldest one, id 1, leaving ids 2 to
        // 51.
        for (int id = 1; id <= 51; id++) {
            DeviceLayoutHelper.addToWatchHistory(RuntimeEnvironment.getApplication(), video(id));
        }
        // Adding id 30 again neither grows the list nor moves it to the end: the first entry stays
        // 2 and the last stays 51.
        DeviceLayoutHelper.addToWatchHistory(RuntimeEnvironment.getApplication(), video(30));
        List<Video> history = DeviceLayoutHelper.parseVideoList(
                new AppPreferences(RuntimeEnvironment.getApplication()).getString("PortraitWatchHistory"));
        assertEquals(50, history.size());
        assertEquals(2, history.get(0).getId());
        assertEquals(51, history.get(49).getId());
        // In portrait orientation, only the portrait history is written.
        assertEquals("", new AppPreferences(RuntimeEnvironment.getApplication()).getString("LandscapeWatchHistory"));
    }

    @Test
    public void adStandInsOpenTheNextScreenAndDeletedFilesAreScanned() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With no intent, showing the ad starts nothing.
        new AdLoader(activity, null).showAd();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent next = new Intent(activity, AppCompatActivity.class);
        // With an intent, the constructor alone starts it; showAd is not called.
        new AdLoader(activity, next);
        assertEquals(next, shadowOf(activity).getNextStartedActivity());

        File deleted = new File(activity.getCacheDir(), "gone.mp4");
        FileUtils.notifyDeleted(activity, deleted);
        // The deleted file's path is handed to the media scanner, whose shadow records each path
        // it was asked to scan.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(deleted.getAbsolutePath()));
    }

    /**
     * Builds a video with only its id set, which is all the history and like stores are checked
     * by.
     */
    private static Video video(int id) {
        Video video = new Video();
        video.setId(id);
        return video;
    }
}
