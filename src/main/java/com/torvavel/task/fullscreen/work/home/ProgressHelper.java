/*
 * Scales downloaded over total bytes to the bar's max: 50 of 200 bytes with max 100 sets 25.
 */
package com.torvavel.task.fullscreen.work.home;

import android.widget.ProgressBar;

public class ProgressHelper {
    public static void updateProgress(ProgressBar bar, long downloadedBytes, long totalBytes){
        int progress =(int) (((float)downloadedBytes/(float)totalBytes) * bar.getMax());
        bar.setProgress(progress);
    }
}
