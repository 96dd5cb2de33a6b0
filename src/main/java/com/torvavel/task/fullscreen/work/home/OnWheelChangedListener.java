package com.torvavel.task.fullscreen.work.home;

public interface OnWheelChangedListener {
    /**
     * Receives the wheel whose value changed, plus two int arguments named i and i2.
     */
    void onChanged(WheelView wheelView, int i, int i2);
}
