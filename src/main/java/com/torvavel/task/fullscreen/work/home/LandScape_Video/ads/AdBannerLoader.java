// Ad stand-in: no ad network is used and no ad is shown.
package com.torvavel.task.fullscreen.work.home.LandScape_Video.ads;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stands where a banner ad was loaded into the container, which stays empty.
 */
public class AdBannerLoader {

    public AdBannerLoader(Activity activity, LinearLayout container) {
    }
}
