// Ad stand-in: no ad network is used and no ad is shown.
package com.torvavel.task.fullscreen.work.home.LandScape_Video.ads;

import android.app.Activity;
import android.content.Intent;

/**
 * Stands where a full-screen ad was shown. With an intent it only opens the next screen, as the
 * ad would have after closing.
 */
public class AdLoader {

    public AdLoader(Activity activity) {
    }

    /** Starts intent when it is not null. */
    public AdLoader(Activity activity, Intent intent) {
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public void showAd() {
    }

    public void showInterstitial() {
    }

    public void showOnBack() {
    }

    public void show() {
    }
}
