package com.torvavel.task.fullscreen.work.home.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.ExtraBonus;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Extra bonus: install an offered app from the store, come back, earn 50 coins once per app. */
public class ExtraBonusTest extends AppTest {

    /**
     * Package offered in row 0.
     */
    private static final String APP0 = "random.videocall.livevideo.videochat";

    /**
     * Kept so tapRowAndReturn can pause and resume the same activity.
     */
    private ActivityController<ExtraBonus> controller;
    private ExtraBonus bonus;

    private void open() {
        controller = Robolectric.buildActivity(ExtraBonus.class).setup();
        bonus = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row pos, checks the store page opened, and comes back to the list. */
    private void tapRowAndReturn(int pos, String pkg) {
        RecyclerView list = bonus.findViewById(R.id.recylerview_ex);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        Intent store = shadowOf(bonus).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + pkg, store.getDataString());
        // Pause then resume is the lifecycle the screen gets when the user leaves for the store
        // and returns.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the package name is set; with that the shadow package manager lists the package as
     * installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static SharedPreferences userData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    private String toolbarPoints() {
        return ((TextView) bonus.findViewById(R.id.tv_point_toolbar)).getText().toString().trim();
    }

    @Test
    public void installingAnOfferedAppEarns50Coins() {
        open();
        RecyclerView list = bonus.findViewById(R.id.recylerview_ex);
        // The list offers 13 apps, row 0 titled Random Video Call.
        assertEquals(13, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("Random Video Call", title.getText().toString());

        // Installed before the tap, so the check on return finds it.
        install(APP0);
        tapRowAndReturn(0, APP0);

        assertEquals("You Earn 50 Coin", ShadowToast.getTextOfLatestToast());
        // One award leaves point, tempPoint and the toolbar all at 50, and flag app0 marks row 0
        // as paid.
        assertEquals("50", userData().getString("point", null));
        assertEquals("50", userData().getString("tempPoint", null));
        assertEquals("50", toolbarPoints());
        assertTrue(userData().getBoolean("app0", false));
        String history = userData().getString("bonusItems", "");
        // The history is a JSON array with one entry: coin 50, the package name, and a time of
        // two-digit day and month, four-digit year, hh:mm and AM or PM.
        assertTrue(history, history.matches(
                "\\[\\{\"coin\":50,\"name\":\"" + APP0 + "\",\"dateTime\":\"\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M\"}]"));
    }

    @Test
    public void bonusOnlyOncePerAppAndOnlyWhenInstalled() {
        // Installed before the first visit.
        install(APP0);
        open();
        tapRowAndReturn(0, APP0);
        String history = userData().getString("bonusItems", "");

        // open replaces the controller, so later taps go to a new activity while the preferences
        // remain.
        open(); // a later visit
        tapRowAndReturn(0, APP0);
        // A second tap on a paid row only toasts.
        assertEquals("You Already Earn Coin", ShadowToast.getTextOfLatestToast());
        tapRowAndReturn(1, "mrbit.musically.partically"); // store opened, app not installed

        // Balance and history stay as after the first award, and row 1 gets no flag.
        assertEquals("50", userData().getString("point", null));
        assertEquals(history, userData().getString("bonusItems", ""));
        assertFalse(userData().getBoolean("app1", false));
    }
}
