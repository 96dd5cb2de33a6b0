// Stand-in for the StartApp ad SDK (not served): no ad network, no splash ad shown.
// Only the member the app calls.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    /** Would show the ad network's splash screen; shows nothing. */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }
}
