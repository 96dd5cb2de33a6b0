/*
 * Robolectric tests of the Scratchdata scratch card, driven by synthetic touch strokes dispatched
 * straight to the card view. A stroke across the middle alone leaves the card unpaid. A zig-zag
 * over the whole card pays the points shown on it, uses one scratch and bumps the scratch count,
 * and the same card never pays twice. After about two seconds of virtual time a new card with its
 * own points appears, or the card is locked when no scratches remain. The tests also cover the
 * watch-to-refill button and the invite link.
 */
package com.torvavel.task.fullscreen.work.home.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torvavel.task.fullscreen.work.home.AppUtils;
import com.torvavel.task.fullscreen.work.home.InviteAct;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.Scratchdata;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScratchdataTest extends AppTest {

    /**
     * The prefs are seeded before building so the activity's start-up sees them, then the looper
     * is idled to run what it posted.
     */
    private Scratchdata open(String scratches) {
        AppUtils.getPrefs();
        AppUtils.putStringPref("scratch", scratches);
        AppUtils.putStringPref("point", "100");
        Scratchdata activity = Robolectric.buildActivity(Scratchdata.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Both the down time and the event time are the current uptime. The coordinates are relative
     * to the card because the event goes to it directly.
     */
    private static void touch(View card, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** One finger stroke: across the middle only, or zig-zag over the whole card. */
    private static void scratch(View card, boolean whole) {
        // Strokes scale to the card's laid-out size.
        int w = card.getWidth(), h = card.getHeight();
        touch(card, MotionEvent.ACTION_DOWN, 0, h / 2f);
        touch(card, MotionEvent.ACTION_MOVE, w, h / 2f);
        // This loop runs only for a whole-card stroke: it sweeps left and right at every sixth of
        // the height, so h = 600 gives rows at y = 0, 100, …, 600, seven sweeps.
        for (int y = 0; whole && y <= h; y += h / 6) {
            touch(card, MotionEvent.ACTION_MOVE, 0, y);
            touch(card, MotionEvent.ACTION_MOVE, w, y);
        }
        touch(card, MotionEvent.ACTION_UP, w, h);
    }

    private static int shownPoints(Scratchdata activity) {
        // The label reads like "25 Pt", which yields 25.
        return Integer.parseInt(((TextView) activity.findViewById(R.id.tvPoint)).getText().toString().replace(" Pt", ""));
    }

    @Test
    public void scratchPastThirtyPercentPaysOnceThenNewCardThenLocksWhenNoneLeft() {
        Scratchdata activity = open("2");
        View card = activity.findViewById(R.id.scratchCard);
        int first = shownPoints(activity);

        scratch(card, false); // about a fifth cleared: under 30 %, nothing happens
        assertEquals("100", AppUtils.getPoint());
        assertEquals("2", AppUtils.getScratch());

        // The whole-card stroke pays the points read before scratching and uses one of the two
        // scratches.
        scratch(card, true);
        assertEquals(String.valueOf(100 + first), AppUtils.getPoint());
        assertEquals("1", AppUtils.getScratch());
        assertEquals("1", AppUtils.getScratchCount());
        assertEquals("Scratch Left : 1", ((TextView) activity.findViewById(R.id.tvScratchLeft)).getText().toString());
        assertEquals("You got " + first + " points!", SlotmachineTest.latestDialogText());
        scratch(card, true); // the same card pays once
        assertEquals(String.valueOf(100 + first), AppUtils.getPoint());
        assertEquals("1", AppUtils.getScratchCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // a new card with its own points
        // The new card's points are read before it is touched, since they may differ from the
        // first card's.
        int second = shownPoints(activity);
        scratch(card, false);
        assertEquals("a fresh cover", String.valueOf(100 + first), AppUtils.getPoint());
        scratch(card, true);
        // The second payout adds to the first, and it uses the last scratch.
        assertEquals(String.valueOf(100 + first + second), AppUtils.getPoint());
        assertEquals("0", AppUtils.getScratch());
        assertEquals("2", AppUtils.getScratchCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // no scratches left: the card is locked
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnWatch).getVisibility());
    }

    @Test
    public void noScratchesLeftHidesCardShowsMessageAndWatchingRefills() {
        Scratchdata activity = open("0");
        View card = activity.findViewById(R.id.scratchCard);
        // Started with no scratches, the card is hidden and the refill message is shown at once.
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMessage).getVisibility());
        assertEquals("Please watch video ad to get more scratch.",
                ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());

        // Watching sets scratches to 10, shows the card again and hides the watch button.
        activity.findViewById(R.id.btnWatch).performClick();
        assertEquals("10", AppUtils.getScratch());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnWatch).getVisibility());
        assertEquals("Scratch Left : 10", ((TextView) activity.findViewById(R.id.tvScratchLeft)).getText().toString());
    }

    @Test
    public void inviteFriendsOpensInviteScreen() {
        Scratchdata activity = open("1");
        activity.findViewById(R.id.llInviteFriend).performClick();
        // The click's started intent is read back from the activity shadow to check its target.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InviteAct.class.getName(), next.getComponent().getClassName());
    }
}
