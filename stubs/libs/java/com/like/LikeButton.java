// Stand-in for the LikeButton library (com.like, not served): a toggle drawn in code. A tap flips
// the state and icon, reports liked/unLiked, plays a short pulse and then reports its end.
package com.like;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {

    private static final int LIKED_COLOR = 0xFFE53935;
    private static final int UNLIKED_COLOR = 0xFFBDBDBD;

    private final GradientDrawable icon = new GradientDrawable();
    private boolean liked;
    private OnLikeListener likeListener;
    private OnAnimationEndListener animationEndListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon.setShape(GradientDrawable.OVAL);
        icon.setSize(48, 48);
        icon.setStroke(3, 0xFF616161);
        setImageDrawable(icon);
        showState();
        setOnClickListener(v -> toggle());
    }

    public void setLiked(Boolean status) {
        liked = status;
        showState();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        likeListener = listener;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        animationEndListener = listener;
    }

    private void toggle() {
        liked = !liked;
        showState();
        if (likeListener != null) {
            if (liked) likeListener.liked(this);
            else likeListener.unLiked(this);
        }
        animate().cancel();
        setScaleX(0.7f);
        setScaleY(0.7f);
        // A 250 ms scale pulse stands in for the library's icon burst. A second tap before it ends
        // cancels it, and withEndAction does not run on a cancel, so only the last tap's end is
        // reported.
        animate().scaleX(1f).scaleY(1f).setDuration(250).withEndAction(() -> {
            if (animationEndListener != null) animationEndListener.onAnimationEnd(this);
        });
    }

    private void showState() {
        icon.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        setContentDescription(liked ? "liked" : "not liked");
        invalidate();
    }
}
