/*
 * Robolectric tests of the Luckyspin activity. Each test seeds the spin, point and scratch prefs,
 * builds the activity, then either spins through the button and virtual time or places the reel
 * and nudges it so the result handler judges a chosen item. Expected payouts come from
 * Luckyspin.PRIZES: a positive entry adds that many points, -1 adds one scratch and 0 pays
 * nothing. The counters, the labels and the result dialog text are checked against these payouts,
 * and the dialog text is read through SlotmachineTest.latestDialogText.
 */
package com.torvavel.task.fullscreen.work.home.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.torvavel.task.fullscreen.work.home.AppUtils;
import com.torvavel.task.fullscreen.work.home.Luckyspin;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.WheelView;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LuckyspinTest extends AppTest {

    /**
     * The prefs are written before the activity is built so its start-up reads them, and idling
     * the main looper runs whatever that start-up posted.
     */
    private Luckyspin open(String spins) {
        AppUtils.getPrefs();
        AppUtils.putStringPref("spin", spins);
        AppUtils.putStringPref("point", "100");
        AppUtils.putStringPref("scratch", "4");
        Luckyspin activity = Robolectric.buildActivity(Luckyspin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Checks the payout of the item the reel stands on, given the counters before it was judged. */
    private static void assertPaid(int prize, int point, int scratch) {
        // Worked example: prize 10 with point 100 and scratch 4 expects "110", "4" and "You got 10
        // points!"; prize -1 expects "100", "5" and the extra-scratch text.
        int points = prize > 0 ? prize : 0;
        assertEquals(String.valueOf(point + points), AppUtils.getPoint());
        assertEquals(String.valueOf(scratch + (prize == -1 ? 1 : 0)), AppUtils.getScratch());
        assertEquals(prize == -1 ? "You got 1 extra scratch!" : prize == 0 ? "Better luck next time!"
                : "You got " + prize + " points!", SlotmachineTest.latestDialogText());
    }

    @Test
    public void spinPaysItsPrizeCountsTheSpinAndShowsIt() {
        Luckyspin activity = open("2");
        activity.findViewById(R.id.btnSpin).performClick();
        // The button stays disabled for the whole spin, and back presses are not honoured
        // meanwhile.
        assertFalse(activity.findViewById(R.id.btnSpin).isEnabled());
        activity.onBackPressed();
        assertFalse("back is ignored mid-spin", activity.isFinishing());

        // 6100 ms of virtual time lets the spin run out and its result be judged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        WheelView wheel = activity.findViewById(R.id.wheelSpin);
        // The reel stops at a random item, so the expected payout is looked up from wherever it
        // landed.
        assertPaid(Luckyspin.PRIZES[wheel.getCurrentItem()], 100, 4);
        // Two seeded spins minus one leaves one, and the spin is counted once.
        assertEquals("1", AppUtils.getSpin());
        assertEquals("1", AppUtils.getSpinCount());
        assertEquals("Spin Left : 1", ((TextView) activity.findViewById(R.id.tvSpinLeft)).getText().toString());
        // The toolbar shows the new point total followed by a space.
        assertEquals(AppUtils.getPoint() + " ", ((TextView) activity.findViewById(R.id.tv_point_toolbar)).getText().toString());
        assertTrue(activity.findViewById(R.id.btnSpin).isEnabled());
    }

    @Test
    public void pointsScratchAndBlankPrizesPayAsLabelled() {
        Luckyspin activity = open("3");
        WheelView wheel = activity.findViewById(R.id.wheelSpin);
        int[] items = {2, 3, 1}; // "10 Pt", "+1 Scratch", "Try again"
        for (int item : items) {
            // Counters are read before each stop because assertPaid adds the prize to the values
            // from before judging.
            int point = Integer.parseInt(AppUtils.getPoint()), scratch = Integer.parseInt(AppUtils.getScratch());
            wheel.setCurrentItem(item);
            wheel.scroll(0, 10); // stops where it stands: the result handler judges this item
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertPaid(Luckyspin.PRIZES[item], point, scratch);
        }
        // Of the three items, only "+1 Scratch" counts as a scratch won by spinning.
        assertEquals("1", AppUtils.getScratchBySpin());
        assertEquals("0", AppUtils.getSpin());
        assertEquals("3", AppUtils.getSpinCount());
        // With spins at zero, the label turns white.
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvSpinLeft)).getCurrentTextColor());
    }

    @Test
    public void noSpinsLeftShowsOutOfSpinDialogAndWatchingRefills() {
        Luckyspin activity = open("0");
        activity.findViewById(R.id.btnSpin).performClick();
        // With zero spins the tap opens the out-of-spin dialog instead of disabling the button.
        assertTrue("no spin started", activity.findViewById(R.id.btnSpin).isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Watching refills spins to 3 but leaves the spin count at 0.
        dialog.findViewById(R.id.btnWatch).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("3", AppUtils.getSpin());
        assertEquals("0", AppUtils.getSpinCount());
        assertEquals("Spin Left : 3", ((TextView) activity.findViewById(R.id.tvSpinLeft)).getText().toString());
    }
}
