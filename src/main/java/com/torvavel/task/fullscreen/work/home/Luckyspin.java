/*
 * Runs the spin screen. The button checks the "spin" count through AppUtils, then scrolls the
 * cyclic WheelView a random distance. The scroll listener raises and clears the spinning flag;
 * when the reel stops it pays PRIZES at the current item and rewrites "spin", "spinCount" and the
 * badge. The spinning flag, shared with onBackPressed, and the disabled button keep one spin in
 * flight. At zero spins the button opens a dialog instead, whose watch button resets the count.
 */
package com.torvavel.task.fullscreen.work.home;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdBannerLoader;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader;

import java.util.Random;

/**
 * Lucky spin screen. Each spin costs one from the "spin" preference, adds one to "spinCount" and
 * pays the prize the reel stops on: points, one extra scratch, or nothing.
 */
public class Luckyspin extends AppCompatActivity {

    /** Prize of each reel item: points, 0 for a blank, -1 for one extra scratch. */
    public static final int[] PRIZES = {5, 0, 10, -1, 2, 20, 1, 15};
    /**
     * Index-aligned with PRIZES: the adapter shows LABELS[i] while the listener pays PRIZES[i], so
     * both arrays must keep the same length and order.
     */
    public static final String[] LABELS = {"5 Pt", "Try again", "10 Pt", "+1 Scratch", "2 Pt", "20 Pt", "1 Pt", "15 Pt"};

    Activity activity;
    WheelView wheel;
    Button spinButton;
    TextView spinLeftView;
    /**
     * Set and cleared only by the scroll listener, and read by onBackPressed.
     */
    boolean spinning;

    @Override
    public void onBackPressed() {
        // Back is ignored while the reel turns, so the result handler runs on a live screen.
        if (!spinning) {
            // The ad is requested just before the screen closes, and only when leaving is allowed.
            new AdLoader(this).showAd();
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_luckyspin);
        activity = this;
        AppUtils.setupToolbarWithBack(activity, getString(R.string.luckySpin));
        new AdBannerLoader(this, (LinearLayout) findViewById(R.id.ad_view));
        spinLeftView = findViewById(R.id.tvSpinLeft);
        spinButton = findViewById(R.id.btnSpin);
        // AppUtils keeps spins as text, so the zero check compares with the string "0" and not a
        // number.
        spinLeftView.setText("Spin Left : " + AppUtils.getSpin());
        if (AppUtils.getSpin().equals("0")) {
            setBadge(R.color.red, R.color.white);
        } else {
            setBadge(R.color.lightGray, R.color.black);
        }
        wheel = findViewById(R.id.wheelSpin);
        wheel.setViewAdapter(new PrizeAdapter());
        // A random starting item; the spin's result is the item reached from this start.
        wheel.setCurrentItem(new Random().nextInt(PRIZES.length));
        wheel.addScrollingListener(scrollListener);
        // Cyclic lets the reel run past the last item and wrap, which the long scroll distance
        // below relies on.
        wheel.setCyclic(true);
        wheel.setEnabled(false);
        wheel.setVisibleItems(3);
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.getSpin().equals("0")) {
                    showOutOfSpins();
                } else {
                    // Disabled until the reel stops, which blocks a second spin mid-turn.
                    spinButton.setEnabled(false);
                    // Scrolls 40 full passes over the 8 items plus a random 0 to 7 items over 6000
                    // ms; for example, a random 3 gives -(8 * 40 + 3) = -323 items.
                    wheel.scroll(-(PRIZES.length * 40 + new Random().nextInt(PRIZES.length)), 6000);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        AppUtils.setupToolbarWithBack(activity, getString(R.string.luckySpin));
        super.onResume();
    }

    private void setBadge(int background, int text) {
        // SRC_ATOP tints the badge's existing background shape without replacing it; red/white
        // marks zero spins, light gray/black marks spins left.
        spinLeftView.getBackground().setColorFilter(getResources().getColor(background), PorterDuff.Mode.SRC_ATOP);
        spinLeftView.setTextColor(getResources().getColor(text));
    }

    /** The out-of-spins dialog: watching refills "spin" with AppUtils.spinCost, later closes it. */
    private void showOutOfSpins() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_out_of_spin, (ViewGroup) findViewById(android.R.id.content), false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PopupDialog);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // Only the two buttons can close the dialog, since back and outside taps do nothing.
        dialog.setCancelable(false);
        dialog.show();
        dialogView.findViewById(R.id.btnWatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites "spin" with spinCost rather than adding to it, which is safe here
                // because the dialog only opens at zero.
                AppUtils.putStringPref("spin", AppUtils.spinCost);
                spinLeftView.setText("Spin Left : " + AppUtils.getSpin());
                setBadge(R.color.lightGray, R.color.black);
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnLetter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog and leaves "spin" at zero, so the next tap opens the dialog
                // again.
                dialog.dismiss();
            }
        });
    }

    WheelScrollListener scrollListener = new WheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheelView) {
            spinning = true;
            AppUtils.playSound(R.raw.slot_machine);
        }

        @Override
        public void onScrollingFinished(WheelView wheelView) {
            spinning = false;
            spinButton.setEnabled(true);
            // The reel's current item picks the prize: for example, item 3 pays -1, an extra
            // scratch, and item 5 pays 20 points.
            int prize = PRIZES[wheel.getCurrentItem()];
            if (prize > 0) {
                AppUtils.addPoints(prize);
                AppController.getSoundPlayer().start();
                AppUtils.showDialog(activity, "Congratulations", "You got " + prize + " points!");
            } else if (prize == -1) {
                // Both the scratch count and the count of scratches won by spinning go up by one;
                // the preferences hold numbers as strings, so each is parsed, changed and written
                // back.
                AppUtils.putStringPref("scratch", String.valueOf(Integer.parseInt(AppUtils.getScratch()) + 1));
                AppUtils.putStringPref("scratchBySpin", String.valueOf(Integer.parseInt(AppUtils.getScratchBySpin()) + 1));
                AppController.getSoundPlayer().start();
                AppUtils.showDialog(activity, "Congratulations", "You got 1 extra scratch!");
            } else {
                AppUtils.showDialog(activity, "Ooops", "Better luck next time!");
            }
            // A spin is charged only after it pays out, for example "spin" 3 becomes 2 and
            // "spinCount" 5 becomes 6.
            AppUtils.putStringPref("spin", String.valueOf(Integer.parseInt(AppUtils.getSpin()) - 1));
            AppUtils.putStringPref("spinCount", String.valueOf(Integer.parseInt(AppUtils.getSpinCount()) + 1));
            spinLeftView.setText("Spin Left : " + AppUtils.getSpin());
            // Rebuilt after the preferences change, so the toolbar is set up again with the
            // updated values.
            AppUtils.setupToolbarWithBack(activity, getString(R.string.luckySpin));
            // Only turns the badge red; the gray state is restored by onCreate or the watch button
            // once spins exist again.
            if (AppUtils.getSpin().equals("0")) {
                setBadge(R.color.red, R.color.white);
            }
        }
    };

    /** One text row per prize, 130 px high. */
    private class PrizeAdapter extends AbstractWheelAdapter {
        @Override
        public int getItemsCount() {
            return PRIZES.length;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView textView = convertView != null ? (TextView) convertView : new TextView(Luckyspin.this);
            // Each row is 130 px high with the item's text centred; a recycled convertView is
            // reused and relabelled.
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 130));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setText(LABELS[index]);
            return textView;
        }
    }
}
