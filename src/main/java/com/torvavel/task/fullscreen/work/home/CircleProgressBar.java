/*
 * Draws a light gray full ring and, over it, an accent arc whose sweep follows the progress value;
 * setProgress clamps the value and asks for a redraw.
 */
package com.torvavel.task.fullscreen.work.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise with the reward countdown; progress is kept within 0..100.
 */
public class CircleProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp in pixels, so a display density of 2.0 gives 8 px for both paints.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.LTGRAY);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(stroke);
        ring.setColor(getResources().getColor(R.color.colorAccent));
    }

    public void setProgress(int value) {
        // Values outside 0..100 are clamped, so 150 draws a full ring and -5 draws none;
        // invalidate() schedules onDraw.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are inset by half the stroke so the stroke stays inside the view. The arc
        // starts at -90 degrees, the top, and progress 25 sweeps 25 * 360 / 100 = 90 degrees.
        float half = track.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(bounds, track);
        canvas.drawArc(bounds, -90, progress * 360 / 100f, false, ring);
    }
}
