package com.torvavel.task.fullscreen.work.home.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.Start;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Walks the start chain as a user does: each screen is built from the Intent the previous one started. */
abstract class HubTestBase extends AppTest {
    private final List<ActivityController<?>> built = new ArrayList<>();

    @After
    public void destroyScreens() {
        // Onedetail's broadcast Timer stops only in onDestroy.
        for (ActivityController<?> c : built) {
            c.pause().stop().destroy();
        }
    }

    static SharedPreferences myPref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    static SharedPreferences userData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /** Builds the screen an Intent names, as the system would after startActivity. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().visible();
            built.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pauses and resumes the screen built last, as on coming back to it. */
    void resumeAgain() {
        built.get(built.size() - 1).pause().resume();
    }

    /** The next screen from has started; fails unless it is expected. */
    static Intent next(Activity from, Class<?> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Start, as Splash opens it, then a tap on the start image. */
    Start tapStart() {
        Start start = open(new Intent(RuntimeEnvironment.getApplication(), Start.class));
        click(start, R.id.start_iv);
        return start;
    }

    /** Types into the login fields and taps verify. */
    static void verify(Activity login, String mobile, String email) {
        ((EditText) login.findViewById(R.id.e_num)).setText(mobile);
        ((EditText) login.findViewById(R.id.e_email)).setText(email);
        click(login, R.id.btn_verify);
    }

    static View dialogView(int id) {
        View view = ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(view);
        return view;
    }
}
