package com.torvavel.task.fullscreen.work.home;

import android.graphics.Bitmap;

/**
 * Keys of the extras Reddem hands to PayuserAct, and the profile picture Wallet_act hands on to
 * the next screen.
 */
public final class Extras {

    public static final String IS_PAYTM = "is_paytm";
    public static final String AMOUNT = "amount";

    public static Bitmap profileBitmap;

    private Extras() {
    }
}
