/*
 * Custom text view that sets its typeface from a font file in the app's assets. Each constructor
 * passes its attribute set to applyAttributes. A font named in XML is loaded from the fonts
 * folder, and without one the static loadDefaultTypeface supplies Lato regular.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torvavel.task.fullscreen.work.home.R;

public class MyTextView extends AppCompatTextView {

    /**
     * Both branches load the same Lato regular asset, so every style value returns that face.
     */
    public static Typeface loadDefaultTypeface(Context context, int style) {
        Typeface typeface;
        if (style != Typeface.NORMAL) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(),  "fonts/Lato-Regular.ttf");
        }

        return typeface;
    }
    public MyTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }
    private void applyAttributes(AttributeSet attrs) {
        // The one-argument constructor passes null, so a view built in code keeps the platform
        // typeface and never gets the Lato default.
        if (attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
        // The first styleable attribute names a font file under assets/fonts.
        String font = typedArray.getString(0);
        // The attribute value is appended to the folder, so a value of Lato-Bold.ttf loads
        // fonts/Lato-Bold.ttf.
        if (font != null) setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font));
        else setTypeface(loadDefaultTypeface(getContext(), Typeface.NORMAL));

        // The TypedArray is returned to the pool here and must not be read after this line.
        typedArray.recycle();
    }

}
