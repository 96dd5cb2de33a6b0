/*
 * Tests the withdraw flow. On Reddem the user picks a payment method and an amount option, and
 * Redeem opens PayuserAct with is_paytm and amount extras; Request Payment there shows a dialog
 * that either deducts the amount from the coin balance or refuses when the balance is short.
 * Balances live in the UserData preferences as point and tempPoint and are read back through
 * AppUtils. Each tap is followed by idling the main looper, so dialogs and started activities are
 * visible at once.
 */
package com.torvavel.task.fullscreen.work.home.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torvavel.task.fullscreen.work.home.AppUtils;
import com.torvavel.task.fullscreen.work.home.PayuserAct;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.Reddem;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdraw screen (Reddem) and the payout request it opens (PayuserAct). */
public class RedeemPayoutTest extends AppTest {

    /**
     * Idles so the click's posted work runs before the next check.
     */
    private static void tap(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an option on Reddem, then Redeem; returns the Intent Reddem started. */
    private static Intent redeem(Reddem reddem, int... ids) {
        for (int id : ids) {
            tap(reddem, id);
        }
        tap(reddem, R.id.tv_redeem);
        // Null when Redeem started nothing.
        return shadowOf(reddem).getNextStartedActivity();
    }

    /**
     * Sets both balances the payout reads and updates.
     */
    private static void setPoints(String p) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit()
                .putString("point", p).putString("tempPoint", p).commit();
    }

    @Test
    public void choosesMethodAndAmountAndOpensPayout() {
        Reddem reddem = Robolectric.buildActivity(Reddem.class).setup().get();

        // PayPal with option 2 gives amount 10000 and is_paytm false, with the PayPal button shown
        // and the Paytm one hidden.
        Intent payPal = redeem(reddem, R.id.paypal_lay, R.id.paypal_2);
        assertEquals(View.VISIBLE, reddem.findViewById(R.id.paypal_payment_btn).getVisibility());
        assertEquals(View.GONE, reddem.findViewById(R.id.paytm_payment_btn).getVisibility());
        assertEquals(PayuserAct.class.getName(), payPal.getComponent().getClassName());
        assertFalse(payPal.getBooleanExtra("is_paytm", true));
        assertEquals(10000, payPal.getIntExtra("amount", 0));

        // Switching to Paytm with option 3 on the same screen gives 18000 and is_paytm true.
        Intent paytm = redeem(reddem, R.id.paytm_lay, R.id.paytm_3);
        assertEquals(View.VISIBLE, reddem.findViewById(R.id.paytm_payment_btn).getVisibility());
        assertTrue(paytm.getBooleanExtra("is_paytm", false));
        assertEquals(18000, paytm.getIntExtra("amount", 0));
    }

    @Test
    public void redeemWithoutAmountOnlyAsks() {
        Reddem reddem = Robolectric.buildActivity(Reddem.class).setup().get();
        // Redeem with no option chosen starts nothing and only toasts.
        assertNull(redeem(reddem));
        assertEquals("Please Select Valid Amount", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Set by requestPayment so tests can read the PayuserAct screen.
     */
    private PayuserAct payout;

    /** Reaches PayuserAct through Reddem with Paytm option 3 (18000), taps Request Payment; returns the dialog. */
    private Dialog requestPayment() {
        Reddem reddem = Robolectric.buildActivity(Reddem.class).setup().get();
        // Only the amount option is tapped, and the payout screen still shows the Paytm number
        // below.
        payout = Robolectric.buildActivity(PayuserAct.class, redeem(reddem, R.id.paytm_3)).setup().get();
        tap(payout, R.id.reqpayment);
        // The latest dialog is the one the Request Payment tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void payoutWithEnoughCoinsDeductsTheAmount() {
        // 20000 coins against the 18000 payout leave 2000 after OK.
        setPoints("20000");
        // The Paytm number shown on the payout screen comes from key_mobile in MyPref.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("key_mobile", "9876543210").commit();
        Dialog dialog = requestPayment();
        assertEquals("Your Paytm number: 9876543210", ((TextView) payout.findViewById(R.id.number)).getText().toString());
        assertEquals("Success", text(dialog, R.id.dilg_title));

        // The deduction is checked after OK, which also closes the dialog.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("2000", AppUtils.getPoint());
        assertEquals("2000", AppUtils.getTempPoint());
    }

    @Test
    public void payoutWithoutEnoughCoinsSaysSorryAndKeepsBalance() {
        // 5000 is below 18000, so the dialog says Sorry and the balance stays 5000 after OK.
        setPoints("5000");
        Dialog dialog = requestPayment();
        assertEquals("Sorry", text(dialog, R.id.dilg_title));
        assertEquals("You have not enough coins", text(dialog, R.id.dialog_msg));

        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("5000", AppUtils.getPoint());
    }
}
