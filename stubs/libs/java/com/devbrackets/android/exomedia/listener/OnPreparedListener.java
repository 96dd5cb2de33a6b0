// Stand-in for ExoMedia 4.x's com.devbrackets.android.exomedia.listener.OnPreparedListener (not served).
package com.devbrackets.android.exomedia.listener;

/** Told when the video is ready to play. */
public interface OnPreparedListener {
    void onPrepared();
}
