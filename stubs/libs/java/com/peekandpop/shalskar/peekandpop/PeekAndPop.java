// Stand-in for the PeekAndPop library (not served): long-press a registered view to show a preview
// ("peek") in a dialog; lifting the finger or dismissing the dialog closes it ("pop").
package com.peekandpop.shalskar.peekandpop;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PeekAndPop {

    public interface OnGeneralActionListener {
        void onPeek(View view, int position);

        void onPop(View view, int position);
    }

    public interface OnHoldAndReleaseListener {
        void onHold(View view, int position);

        void onLeave(View view, int position);

        void onRelease(View view, int position);
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parentViewGroup;
        private int peekLayoutId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder peekLayout(int peekLayoutId) {
            this.peekLayoutId = peekLayoutId;
            return this;
        }

        public Builder parentViewGroupToDisallowTouchEvents(ViewGroup parentViewGroup) {
            this.parentViewGroup = parentViewGroup;
            return this;
        }

        public PeekAndPop build() {
            return new PeekAndPop(this);
        }
    }

    private final ViewGroup parentViewGroup;
    private final View peekView;
    private final Dialog dialog;
    private OnGeneralActionListener generalActionListener;
    /**
     * This stub stores the listener but never calls it, whereas the library reports holding over
     * and releasing on views registered inside the peek view.
     */
    private OnHoldAndReleaseListener holdAndReleaseListener;
    private View peekedView;
    private int peekedPosition;
    private boolean peeking;

    private PeekAndPop(Builder builder) {
        parentViewGroup = builder.parentViewGroup;
        peekView = LayoutInflater.from(builder.activity).inflate(builder.peekLayoutId, new FrameLayout(builder.activity), false);
        // A plain Dialog holds the peek view here, unlike the library, which lays it over the
        // activity's window. Closing the dialog with back or an outside tap also pops.
        dialog = new Dialog(builder.activity);
        dialog.setContentView(peekView);
        dialog.setOnDismissListener(d -> pop());
    }

    public View getPeekView() {
        return peekView;
    }

    public void setOnGeneralActionListener(OnGeneralActionListener listener) {
        generalActionListener = listener;
    }

    public void setOnHoldAndReleaseListener(OnHoldAndReleaseListener listener) {
        holdAndReleaseListener = listener;
    }

    /** Long-pressing the view peeks with this position; taps still reach its click listener. */
    public void addLongClickView(View view, int position) {
        view.setOnLongClickListener(v -> {
            peek(v, position);
            return true;
        });
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (peeking && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) pop();
            return false;
        });
    }

    private void peek(View view, int position) {
        if (peeking) return;
        peeking = true;
        peekedView = view;
        peekedPosition = position;
        if (parentViewGroup != null) parentViewGroup.requestDisallowInterceptTouchEvent(true);
        dialog.show();
        if (generalActionListener != null) generalActionListener.onPeek(view, position);
    }

    private void pop() {
        if (!peeking) return;
        peeking = false;
        if (dialog.isShowing()) dialog.dismiss();
        if (parentViewGroup != null) parentViewGroup.requestDisallowInterceptTouchEvent(false);
        if (generalActionListener != null) generalActionListener.onPop(peekedView, peekedPosition);
    }
}
