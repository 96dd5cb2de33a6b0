/*
 * Gives the playback tests their shared steps against the local stub server that AppTest starts.
 * Before each test it points both media base URL preferences at the server's /media/ path and
 * empties FileProvider's static root cache. Helpers fetch videos as the server reports them at
 * that moment, open the landscape player through the same intent a list row builds, find its
 * detail fragment and wait for its player to reach STATE_READY. Several helpers drive the paused
 * main looper themselves, so their callers see posted work already run.
 */
package com.torvavel.task.fullscreen.work.home.playback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.exoplayer2.Player;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.LandscapeVideoAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.VideoDetailFragment;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.support.AppTest;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the playback tests: media base URLs on the local server, server videos, the landscape player. */
abstract class PlayerTestBase extends AppTest {

    @Before
    public void mediaOnLocalServer() throws ReflectiveOperationException {
        // JUnit runs AppTest's own @Before first, so the baseUrl setting is already in place here;
        // videos and images share the one /media/ prefix.
        setMediaBase(baseUrl() + "/media/");
        // FileProvider keeps its roots in a static cache; each test has a new external storage folder
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static void setMediaBase(String url) {
        // commit() writes synchronously, so the new base is stored by the time this returns and
        // the next player opened reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("baseUrlVideo", url).putString("baseUrlImage", url).commit();
    }

    /** The video as the server has it now (its counters included). */
    static Video video(int id) {
        try {
            // The request is executed and parsed right here, so each call reflects the server's
            // counters at that moment; tests call it again to see a count change.
            return ResponseParser.parseVideo(ApiClient.getClient().create(VideoApi.class).getVideo(id).execute().body());
        } catch (java.io.IOException e) {
            // A network failure fails the test instead of being declared by every caller.
            throw new AssertionError(e);
        }
    }

    /** Where the players store a downloaded video. */
    static File stored(Video v) {
        // Title "a/b" with id 7 gives StatusVideos/a_b_7.mp4 under external storage; the replace
        // keeps a slash in the title from adding a folder level.
        return new File(Environment.getExternalStorageDirectory(), "StatusVideos/" + v.getTitle().replace("/", "_") + "_" + v.getId() + ".mp4");
    }

    /** Opens the landscape player as a tapped row does (createPlayerIntent), with extra string pairs. */
    static LandscapeVideoAct openLandscape(Video v, String... extras) {
        OrientationHelper.setOrientation("landscape");
        Intent intent = ApiClient.createPlayerIntent(RuntimeEnvironment.getApplication(), Arrays.asList(v), 0);
        // Extras come in key, value order: ("k1", "v1", "k2", "v2") adds two; an odd count ends in
        // ArrayIndexOutOfBoundsException on the lone key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(LandscapeVideoAct.class, intent).setup().get();
    }

    static VideoDetailFragment detail(LandscapeVideoAct act) {
        // Idling first lets pending fragment work run before the lookup, so findFragmentById sees
        // the fragment the activity added.
        shadowOf(Looper.getMainLooper()).idle();
        return (VideoDetailFragment) act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
    }

    static void awaitReady(VideoDetailFragment f) {
        // Waits up to 20 s and also covers the time before the fragment has created its player at
        // all.
        awaitMain(() -> f.player != null && f.player.getPlaybackState() == Player.STATE_READY, 20000);
    }

    static String mediaUri(Player player) {
        // Expects a current media item; the returned string is compared with the base URL plus the
        // video's url.
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static void click(Activity act, int id) {
        act.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Advances the paused looper's clock by ms and runs the delayed tasks due within that
        // span, which idle() alone would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
