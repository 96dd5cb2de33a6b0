package com.torvavel.task.fullscreen.work.home;

public interface OnWheelChangedListener {
    /**
     * Receives the wheel whose current item changed, with the old and the new item.
     */
    void onChanged(WheelView wheelView, int oldValue, int newValue);
}
