package com.torvavel.task.fullscreen.work.home.homelists;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.MessageQueue;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FirstAct;
import com.torvavel.task.fullscreen.work.home.support.AppTest;
import com.torvavel.task.roz.work.home.net.adapter.VideoListAdapter;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the home screen tests: the home screen after its config reply, list rows, waits. */
abstract class HomeTestBase extends AppTest {

    @Before
    public void tutorialSeen() {
        OrientationHelper.setTutorialShown(true);
    }

    /** FirstAct as the hub opens it, once the app config and the languages have arrived. */
    static ActivityController<FirstAct> home() {
        // As on a device, the first frames (toolbar menu) come before the config reply is handled.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int barrier = queue.postSyncBarrier();
        ActivityController<FirstAct> c = Robolectric.buildActivity(FirstAct.class).setup();
        idleFor(50);
        queue.removeSyncBarrier(barrier);
        awaitMain(() -> !AppPreferences2.getInstance().getString("baseUrlImage", "").isEmpty()
                && PreferenceManager.getDefaultSharedPreferences(c.get()).contains("LanguageSelectList"), 5000);
        return c;
    }

    /** Lets the tabs' 400 ms start-up run, then waits for the list to fill. */
    static RecyclerView list(Activity act, int id, int atLeast) {
        idleFor(450);
        awaitMain(() -> act.findViewById(id) != null && count(act.findViewById(id)) >= atLeast, 5000);
        return act.findViewById(id);
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static List<Video> videos(RecyclerView rv) {
        return ((VideoListAdapter) rv.getAdapter()).videos;
    }

    /** The laid-out row's view with the given id. */
    static View row(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        idleFor(50);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Scrolls the laid-out list down to its end, as a fling does. */
    static void scrollDown(RecyclerView rv) {
        idleFor(50);
        rv.scrollBy(0, 100000);
        idle();
    }

    /** Runs the listener the SwipeRefreshLayout calls when pulled. */
    static void pull(SwipeRefreshLayout srl) throws ReflectiveOperationException {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    /** Lets late replies to tabs built earlier land (they arrive in real time from the HTTP thread). */
    static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) idle();
    }

    /** The first showing dialog holding the view id, or null. */
    static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    /** The video as the server has it now. */
    static Video video(int id) {
        try {
            return ResponseParser.parseVideo(ApiClient.getClient().create(VideoApi.class).getVideo(id).execute().body());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static void setBaseUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("baseUrl", url).commit();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
