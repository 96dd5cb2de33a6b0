package com.torvavel.task.roz.work.home.net.api;

/**
 * Told by VideoListAdapter that the row at position left the favorites or downloads list.
 */
public interface FavoriteListener {
    void onItemRemoved(int position);
}
