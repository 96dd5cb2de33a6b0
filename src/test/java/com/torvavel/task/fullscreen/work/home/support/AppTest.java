package com.torvavel.task.fullscreen.work.home.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.torvavel.task.stubserver.StubServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Shared base of the Robolectric tests: one local stub server per JVM (stubs/server/data, free port), the app's
 * "baseUrl" setting pointed at it, media info for MediaPlayer, and the storage and camera permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    /** Kept in a system property: Robolectric may load this class in more than one class loader. */
    private static final String PORT_PROPERTY = "stubserver.port";

    protected static synchronized int port() {
        Integer port = Integer.getInteger(PORT_PROPERTY);
        if (port == null) {
            port = StubServer.start(0, Paths.get("stubs/server/data"));
            System.setProperty(PORT_PROPERTY, String.valueOf(port));
        }
        return port;
    }

    /** The value tests give the "baseUrl" setting: scheme, host and port, no trailing slash. */
    protected static String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    @Before
    public void setUpAppTest() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("baseUrl", baseUrl()).commit();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Lets the local replies still in flight arrive within this test, so none reaches the next one. */
    @After
    public void repliesArrived() {
        long end = System.currentTimeMillis() + 500;
        awaitMain(() -> System.currentTimeMillis() >= end, 2000);
    }

    /**
     * Idles the main looper every 20 ms until cond holds (HTTP replies reach the main looper from other threads);
     * fails when it still does not hold after ms milliseconds.
     */
    protected static void awaitMain(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met within " + ms + " ms", cond.getAsBoolean());
    }

    /** No active network, as ConnectivityManager reports it. */
    protected static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
