/*
 * Receives a tapped row's position and a flag; VideoImageAdapter passes false as the flag.
 */
package com.torvavel.task.fullscreen.work.home;

public interface OnItemCheckedListener {

    void onItemChecked(int position, Boolean isChecked);
}
