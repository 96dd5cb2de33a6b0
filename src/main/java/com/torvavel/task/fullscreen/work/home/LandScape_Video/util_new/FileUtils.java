package com.torvavel.task.fullscreen.work.home.LandScape_Video.util_new;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileUtils {

    /**
     * Hands the path of a deleted file to the media scanner, so galleries drop their entry.
     */
    public static void notifyDeleted(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
