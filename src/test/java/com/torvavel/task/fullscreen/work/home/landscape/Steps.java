package com.torvavel.task.fullscreen.work.home.landscape;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.CategoryPageFragment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;

import org.robolectric.Robolectric;

/** What a user does in the landscape section, as the landscape tests need it. */
final class Steps {

    /** A category page of the type, as Screen_Selact's pager shows it. */
    static AppCompatActivity page(int type) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CategoryPageFragment.newInstance(type)).commitNow();
        return host;
    }

    /** A finger drag over the view from (x0, y0) to (x1, y1), then the frames that follow. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A pull down on the list. Robolectric draws no frames, so the spinner view never hears the end of its
     * settle animation, which is what starts the refresh: that end is delivered here.
     */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        drag(swipe, 100, 20, 100, 420);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            animationEnd.invoke(swipe.getChildAt(i));
        }
    }

    /** A base URL where nothing answers: the server is down. */
    static String deadServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private Steps() {
    }
}
