package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

import android.content.Context;

/**
 * The downloaded videos with their local paths, stored like LikeDbHelper in the private
 * preferences "DownloadDb".
 */
public class DownloadDbHelper extends LikeDbHelper {

    public DownloadDbHelper(Context context) {
        super(context, "DownloadDb");
    }
}
