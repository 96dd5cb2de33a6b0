package com.torvavel.task.roz.work.home.net.api;

import com.torvavel.task.fullscreen.work.home.AppController;
import com.torvavel.task.fullscreen.work.home.AppUtils;

public class NetworkUtil {

    /** True when a Wi-Fi or mobile network is connected (AppUtils.isNetworkAvailable). */
    public static boolean isConnected() {
        return AppUtils.isNetworkAvailable(AppController.getInstance());
    }
}
