/*
 * Robolectric tests of the three-reel Slotmachine. A spin runs through the button and about seven
 * seconds of virtual time. The results are then judged by one rule: 10 points when all three stops
 * match, 5 for any matching pair, nothing otherwise. Each use lowers the slot pref, raises the
 * slot count and shows a result dialog. When no slots are left, the out-of-spin dialog either
 * closes or refills to 10. The dialog reader here is shared with the other game tests in this
 * package.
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
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.Slotmachine;
import com.torvavel.task.fullscreen.work.home.WheelView;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SlotmachineTest extends AppTest {

    private Slotmachine open(String slots) {
        AppUtils.getPrefs();
        AppUtils.putStringPref("slot", slots);
        AppUtils.putStringPref("point", "100");
        Slotmachine activity = Robolectric.buildActivity(Slotmachine.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the index the given reel currently stands on.
     */
    private int item(Slotmachine activity, int id) {
        return ((WheelView) activity.findViewById(id)).getCurrentItem();
    }

    /**
     * Package-visible and static so LuckyspinTest and ScratchdataTest can read result dialogs too.
     * It fails unless the latest dialog is still showing.
     */
    static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tvDescription)).getText().toString();
    }

    @Test
    public void spinTurnsWheelsPaysByRuleCountsAndShowsDialog() {
        Slotmachine activity = open("3");
        // A one-element array acts as a counter the lambda can increment.
        int[] changes = new int[1];
        ((WheelView) activity.findViewById(R.id.wheelView1)).addChangingListener((wheel, from, to) -> changes[0]++);
        activity.findViewById(R.id.btnSpin).performClick();
        assertFalse(activity.findViewById(R.id.btnSpin).isEnabled());
        activity.onBackPressed();
        assertFalse("back is ignored mid-spin", activity.isFinishing());

        // 7100 ms of virtual time lets all three reels stop and the result be judged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7100));
        int a = item(activity, R.id.wheelView1), b = item(activity, R.id.wheelView2), c = item(activity, R.id.wheelView3);
        // Mirrors the pay rule: stops 2,2,2 pay 10, stops 3,3,1 pay 5, and stops 0,1,2 pay 0.
        int pay = a == b && b == c ? 10 : a == b || a == c || b == c ? 5 : 0;
        assertEquals(String.valueOf(100 + pay), AppUtils.getPoint());
        assertEquals("2", AppUtils.getSlot());
        assertEquals("1", AppUtils.getSlotCount());
        assertEquals("Slot Left : 2", ((TextView) activity.findViewById(R.id.tvSlotLeft)).getText().toString());
        assertEquals(AppUtils.getPoint() + " ", ((TextView) activity.findViewById(R.id.tv_point_toolbar)).getText().toString());
        assertEquals(pay == 0 ? "Better luck next time!" : "You got " + pay + " points!", latestDialogText());
        assertTrue(activity.findViewById(R.id.btnSpin).isEnabled());
        // More than 100 item changes on the first reel show that it really rolled rather than
        // jumping to its stop.
        assertTrue("the reel turned through its items", changes[0] > 100);
    }

    @Test
    public void resultRulePaysTenForThreeFiveForAnyPairNothingOtherwise() {
        Slotmachine activity = open("5");
        // Each row pairs with the same index in pays; {3, 0, 3} pays 5 because the first and third
        // stops match.
        int[][] stops = {{2, 2, 2}, {1, 1, 4}, {3, 0, 3}, {0, 4, 4}, {0, 1, 2}};
        int[] pays = {10, 5, 5, 5, 0};
        int point = 100;
        for (int i = 0; i < stops.length; i++) {
            ((WheelView) activity.findViewById(R.id.wheelView1)).setCurrentItem(stops[i][0]);
            ((WheelView) activity.findViewById(R.id.wheelView2)).setCurrentItem(stops[i][1]);
            // Only the third reel is nudged; the other two are placed without scrolling.
            WheelView third = activity.findViewById(R.id.wheelView3);
            third.setCurrentItem(stops[i][2]);
            third.scroll(0, 10); // ends where it stands: the result handler judges these stops
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The expected total accumulates across rows, since points are never reset between
            // stops.
            point += pays[i];
            assertEquals("stops " + i, String.valueOf(point), AppUtils.getPoint());
            assertEquals(pays[i] == 0 ? "Better luck next time!" : "You got " + pays[i] + " points!", latestDialogText());
        }
        assertEquals("0", AppUtils.getSlot());
        assertEquals("5", AppUtils.getSlotCount());
        // After five judged stops the slots reach zero and the label turns white.
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvSlotLeft)).getCurrentTextColor());
    }

    @Test
    public void noSlotsLeftShowsOutOfSpinDialogAndWatchingRefills() {
        Slotmachine activity = open("0");
        activity.findViewById(R.id.btnSpin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The letter button closes the dialog without adding slots or starting a spin.
        dialog.findViewById(R.id.btnLetter).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("0", AppUtils.getSlot());
        assertTrue("no spin started", activity.findViewById(R.id.btnSpin).isEnabled());

        activity.findViewById(R.id.btnSpin).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnWatch).performClick();
        assertFalse(dialog.isShowing());
        // Watching refills slots to 10, and the label returns to black.
        assertEquals("10", AppUtils.getSlot());
        TextView left = activity.findViewById(R.id.tvSlotLeft);
        assertEquals("Slot Left : 10", left.getText().toString());
        assertEquals(Color.BLACK, left.getCurrentTextColor());
    }
}
