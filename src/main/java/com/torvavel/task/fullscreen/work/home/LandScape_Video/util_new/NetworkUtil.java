package com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new;

import com.torvavel.task.fullscreen.work.home.AppController;
import com.torvavel.task.fullscreen.work.home.AppUtils;

public class NetworkUtil {

    /** True when a Wi-Fi or mobile network is connected. */
    public static boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(AppController.getInstance());
    }
}
