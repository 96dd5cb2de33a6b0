/*
 * Drives the app screen by screen through its helpers: show builds an activity from an intent and
 * prints its view tree, next runs the main looper's pending work and then takes the intent the
 * previous screen started, and controller builds the activity named by that intent. Each step
 * depends on the one before it, because next only finds an intent after the click or timer that
 * starts it has run. Every activity is built through controller, so each one gets the same
 * frame-before-reply ordering.
 */
package com.torvavel.task.fullscreen.work.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvavel.task.fullscreen.work.home.support.AppTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric against the local server and walks a new user's way in: Splash, Start, login,
 * profile, hub, then each hub tile's screen. Prints each screen's visible views. Run: mvn -q test -Dtest=RunApp
 */
public class RunApp extends AppTest {

    @Test
    public void run() throws Exception {
        // The package manager's launch intent for this app names the first screen.
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("local server: " + baseUrl());
        Activity splash = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Splash starts its successor only after a while, so the wait (6000 ms given to awaitMain)
        // checks with peek, which leaves the recorded intent in place for the next line.
        awaitMain(() -> shadowOf(splash).peekNextStartedActivity() != null, 6000);

        // getNextStartedActivity removes the intent it returns, so each recorded start is read
        // once.
        Activity start = show(shadowOf(splash).getNextStartedActivity());
        start.findViewById(R.id.start_iv).performClick();

        Activity login = show(next(start));
        ((EditText) login.findViewById(R.id.e_num)).setText("9876500011");
        ((EditText) login.findViewById(R.id.e_email)).setText("user@example.com");
        // Verifying opens a confirmation dialog rather than a new screen; the latest dialog is
        // printed and its confirm button leads on to the profile screen.
        login.findViewById(R.id.btn_verify).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        print("confirm dialog", confirm.findViewById(android.R.id.content), "");
        confirm.findViewById(R.id.bt_confirm).performClick();

        Activity profile = show(next(login));
        ((EditText) profile.findViewById(R.id.et_name)).setText("Asha");
        // Saving the profile starts the hub, which next(profile) picks up.
        profile.findViewById(R.id.bt_save).performClick();

        // The hub is kept as a controller, not just an activity, so that it can be paused, stopped
        // and destroyed after the tiles.
        ActivityController<?> hub = controller(next(profile));
        System.out.println("(waiting for the winners ticker)");
        TextView ticker = hub.get().findViewById(R.id.broadcast_txt);
        // The ticker text is filled from data that comes in later, so the hub is printed only once
        // it is non-empty (8000 ms given to awaitMain).
        awaitMain(() -> ticker.getText().length() > 0, 8000);
        print(hub.get().getClass().getSimpleName(), hub.get().findViewById(android.R.id.content), "");
        for (int tile : new int[]{R.id.iv_popular, R.id.iv_trending, R.id.iv_video, R.id.iv_wallet, R.id.iv_invite,
                R.id.iv_extra, R.id.iv_sloat, R.id.iv_scrach, R.id.iv_spinner}) {
            // Each tile click starts one screen, and next(hub.get()) takes the intent of that
            // click.
            hub.get().findViewById(tile).performClick();
            ActivityController<?> screen = controller(next(hub.get()));
            awaitMain(() -> true, 1500);
            print(screen.get().getClass().getSimpleName(), screen.get().findViewById(android.R.id.content), "");
            // Each tile's screen is torn down before the next tile is tried, so the hub and one
            // screen are alive at any time.
            screen.pause().stop().destroy();
        }
        hub.pause().stop().destroy();
    }

    private static Intent next(Activity from) {
        // Idling runs the work that clicks and timers posted, so any start they make is recorded
        // before it is read; with no start the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<?> controller(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, because the class is looked up from its
        // name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // As on a device, the first frames (e.g. the toolbar menu) come before any network reply is handled.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // The barrier holds back ordinary messages, such as the replies that ApiClient's executor
        // posts to the main looper, while asynchronous frame messages can still run during the 50
        // ms idle below.
        int barrier = queue.postSyncBarrier();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Once the barrier is gone, the final idle delivers the held replies before the activity
        // is returned.
        queue.removeSyncBarrier(barrier);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        Activity activity = controller(intent).get();
        print(activity.getClass().getSimpleName(), activity.findViewById(android.R.id.content), "");
        return activity;
    }

    /**
     * Prints one view per line, indented two spaces per level; for example, a visible TextView
     * with id title and text Hi one level down prints as two spaces, then TextView #title "Hi".
     */
    private static void print(String title, View view, String indent) {
        if (title != null) {
            System.out.println("\n=== " + title + " ===");
        }
        // An invisible or gone view is not printed, and neither is any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id that is not a resource, such as one made at run time, has no entry name,
                // so the catch prints the number instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        // A text view's text is printed only when it is non-empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(null, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
