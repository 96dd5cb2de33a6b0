package com.torvavel.task.fullscreen.work.home;

import android.content.Context;

/**
 * "Earned" flags of the extra-bonus apps (keys app0..app12), kept in AppUtils' UserData
 * preferences.
 */
public class CoinStore {

    public CoinStore(Context context) {
        // AppUtils' writers use the prefs field that getPrefs() sets.
        AppUtils.getPrefs();
    }

    public boolean isEarned(String key) {
        return AppUtils.getPrefs().getBoolean(key, false);
    }

    public void setEarned(String key, boolean earned) {
        AppUtils.getPrefs();
        AppUtils.putBooleanPref(key, earned);
    }
}
