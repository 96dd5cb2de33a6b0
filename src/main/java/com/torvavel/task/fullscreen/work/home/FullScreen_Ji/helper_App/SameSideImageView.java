/*
 * Image view that measures itself as a square. It passes its width measure spec as the height spec
 * too, so the height follows the same constraint as the width.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SameSideImageView extends AppCompatImageView {
    public SameSideImageView(Context context) {
        super(context);
    }

    /**
     * Any height set by layout params or the parent is ignored, so an exact width spec of 300px
     * gives a 300 by 300 view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the height with the width spec so the view stays square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public SameSideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SameSideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
