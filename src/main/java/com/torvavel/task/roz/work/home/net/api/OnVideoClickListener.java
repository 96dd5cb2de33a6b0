package com.torvavel.task.roz.work.home.net.api;

import android.view.View;

/**
 * Tap on a row of a video, category or language list; position is the row's adapter position.
 */
public interface OnVideoClickListener {
    void onItemClick(View view, int position);
}
