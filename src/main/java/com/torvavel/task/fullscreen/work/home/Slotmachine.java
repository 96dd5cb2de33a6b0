/*
 * A slot-machine screen where three cyclic wheels of five images spin together and the outcome
 * becomes points. onCreate sets up the wheels through setupWheel and shows the remaining slot
 * count from AppUtils. The spin button does one of three things: it refuses while the time text is
 * not "Time Left : 00", offers a refill dialog when the count is "0", or starts spinWheel on all
 * three wheels. Only the third wheel carries wheelScrollListener, so its finish compares the three
 * current items, awards points, moves one unit from "slot" to "slotCount" and repaints the
 * counter. The spinning flag set by that listener keeps back navigation inert during a spin.
 */
package com.torvavel.task.fullscreen.work.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdBannerLoader;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdViewLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class Slotmachine extends AppCompatActivity {


    public Activity activity;
    public Button spinButton;
    /**
     * Static so the click listener reads it as Slotmachine.timeLeftView; a spin is allowed only
     * while its text is exactly "Time Left : 00", which onCreate sets.
     */
    public static TextView timeLeftView;


    private TextView slotLeftView;

    /**
     * Looks the wheel up by view id on every call, with no cached reference.
     */
    private WheelView getWheel(int id) {
        return (WheelView) findViewById(id);
    }

    @Override
    public void onBackPressed() {
        // While a spin runs, the back press is swallowed entirely; otherwise an ad is shown and
        // the screen closes with a slide-out animation.
        if (!this.spinning) {
            new AdLoader(this).showAd();
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }




    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slotmachine);
        this.activity = this;
        AppUtils.setupToolbarWithBack(this.activity, getResources().getString(R.string.slotMachine));
        LinearLayout adLayout = findViewById(R.id.ad_view);
        new AdBannerLoader(this, adLayout);
        this.slotLeftView = findViewById(R.id.tvSlotLeft);
        timeLeftView = findViewById(R.id.tvTimeLeft);
        this.spinButton = findViewById(R.id.btnSpin);
        // The slot count is kept as a String, so the empty check below compares against the text
        // "0" rather than a number.
        this.slotLeftView.setText("Slot Left : " + AppUtils.getSlot());
        timeLeftView.setText("Time Left : 00");
        // Red background with white text marks zero slots; light gray with black marks any other
        // count. The same coloring is reapplied after a refill and after each spin.
        if (AppUtils.getSlot().equals("0")) {
            this.slotLeftView.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            this.slotLeftView.setTextColor(getResources().getColor(R.color.white));
        } else {
            this.slotLeftView.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            this.slotLeftView.setTextColor(getResources().getColor(R.color.black));
        }
        setupWheel(R.id.wheelView1);
        setupWheel(R.id.wheelView2);
        setupWheel(R.id.wheelView3);
        this.spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pattern contains no regex metacharacters, so matches works as an exact
                // comparison with the full text.
                if (!Slotmachine.timeLeftView.getText().toString().matches("Time Left : 00")) {
                    AppUtils.showDialog(Slotmachine.this.activity, "Wait", "Please wait until 30 seconds to finish.");
                } else if (AppUtils.getSlot().equals("0")) {
                    View dialogView = LayoutInflater.from(Slotmachine.this.activity).inflate(R.layout.layout_dialog_out_of_spin, (ViewGroup) Slotmachine.this.activity.findViewById(android.R.id.content), false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(Slotmachine.this.activity, R.style.PopupDialog);
                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                    Button watchButton = dialogView.findViewById(R.id.btnWatch);
                    Button laterButton = dialogView.findViewById(R.id.btnLetter);
                    watchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The refill writes AppUtils.scratchCost as the new "slot" value, then
                            // restores the gray counter look before closing the non-cancelable
                            // dialog.
                            AppUtils.putStringPref("slot", AppUtils.scratchCost);
                            Slotmachine.this.slotLeftView.setText("Slot Left : " + AppUtils.getSlot());
                            Slotmachine.this.slotLeftView.getBackground().setColorFilter(Slotmachine.this.getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                            Slotmachine.this.slotLeftView.setTextColor(Slotmachine.this.getResources().getColor(R.color.black));
                            dialog.dismiss();
                        }
                    });
                    laterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The button stays disabled until onScrollingFinished re-enables it, so a
                    // second tap cannot start overlapping spins.
                    Slotmachine.this.spinButton.setEnabled(false);
                    Slotmachine.this.spinWheel(R.id.wheelView1);
                    Slotmachine.this.spinWheel(R.id.wheelView2);
                    Slotmachine.this.spinWheel(R.id.wheelView3);
                }
            }
        });

    }


    @Override
    protected void onResume() {
        AppUtils.setupToolbarWithBack(this.activity, getResources().getString(R.string.slotMachine));
        super.onResume();
    }

    private void setupWheel(int id) {
        WheelView wheel = getWheel(id);
        wheel.setViewAdapter(new SlotImageAdapter(this));
        // Picks a random start index from 0 to 9 for each wheel independently.
        wheel.setCurrentItem((int) (Math.random() * 10.0d));
        wheel.addChangingListener(this.wheelChangedListener);
        // Only the last wheel reports scrolling, so the result is evaluated once per spin
        if (id == R.id.wheelView3) {
            wheel.addScrollingListener(this.wheelScrollListener);
        }
        wheel.setCyclic(true);
        wheel.setEnabled(false);
        wheel.setVisibleItems(5);
    }

    private void spinWheel(int id) {
        // Each wheel gets its own random distance, from -350 to -301; for example, Math.random()
        // of 0.5 gives 25 - 350 = -325. This is why the final positions differ between wheels.
        getWheel(id).scroll(((int) (Math.random() * 50.0d)) - 350, 7000);
    }

    /**
     * Plays the dialog sound and shows a non-cancelable dialog with an ad area; OK animates the
     * button, creates an AdLoader with no intent and dismisses. Any exception is printed and
     * swallowed, so the spin bookkeeping that follows still runs.
     */
    public void showMessage(Activity targetActivity, String title, String message) {
        try {
            AppUtils.playSound(R.raw.dialog);
            View dialogView = LayoutInflater.from(targetActivity).inflate(R.layout.layout_dialog_common, (ViewGroup) targetActivity.findViewById(android.R.id.content), false);
            AlertDialog.Builder builder = new AlertDialog.Builder(targetActivity);
            builder.setView(dialogView);
            LinearLayout adLayout = dialogView.findViewById(R.id.ad_view);
            new AdViewLoader(this, adLayout);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            TextView titleView = dialogView.findViewById(R.id.tvTitle);
            TextView descriptionView = dialogView.findViewById(R.id.tvDescription);
            final TextView okButton = dialogView.findViewById(R.id.btnOk);

            titleView.setText(title);
            descriptionView.setText(message);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.animateClick(okButton);
                    new AdLoader(Slotmachine.this, null);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Registered only on the third wheel. A scroll start sets spinning and plays the machine
     * sound; a scroll finish scores the spin and updates the counters.
     */
    WheelScrollListener wheelScrollListener = new WheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheelView) {
            Slotmachine.this.spinning = true;
            AppUtils.playSound(R.raw.slot_machine);
        }

        @Override
        public void onScrollingFinished(WheelView wheelView) {
            Slotmachine.this.spinning = false;
            Slotmachine.this.spinButton.setEnabled(true);
            int item1 = Slotmachine.this.getWheel(R.id.wheelView1).getCurrentItem();
            int item2 = Slotmachine.this.getWheel(R.id.wheelView2).getCurrentItem();
            int item3 = Slotmachine.this.getWheel(R.id.wheelView3).getCurrentItem();
            // Three equal items pay 10 points, and any single matching pair pays 5. For example,
            // items 2,2,4 match on the first pair and 3,1,3 match on the outer pair, both paying
            // 5; 1,2,3 pays nothing.
            if (item1 == item2 && item1 == item3) {
                AppUtils.addPoints(10);
                AppController.getSoundPlayer().start();
                Slotmachine.this.showMessage(Slotmachine.this.activity, "Congratulations", "You got 10 points!");
            } else if (item1 == item2) {
                AppUtils.addPoints(5);
                AppController.getSoundPlayer().start();
                Slotmachine.this.showMessage(Slotmachine.this.activity, "Congratulations", "You got 5 points!");
            } else if (item1 == item3) {
                AppUtils.addPoints(5);
                AppController.getSoundPlayer().start();
                Slotmachine.this.showMessage(Slotmachine.this.activity, "Congratulations", "You got 5 points!");
            } else if (item2 == item3) {
                AppUtils.addPoints(5);
                AppController.getSoundPlayer().start();
                Slotmachine.this.showMessage(Slotmachine.this.activity, "Congratulations", "You got 5 points!");
            } else {
                AppUtils.showDialog(Slotmachine.this.activity, "Ooops", "Better luck next time!");
            }
            // This runs for every outcome. For example, "slot" of "3" becomes "2" and "slotCount"
            // of "7" becomes "8"; both are parsed as integers, so non-numeric stored text would
            // throw here.
            int slotCount = Integer.parseInt(AppUtils.getSlotCount()) + 1;
            AppUtils.putStringPref("slot", String.valueOf(Integer.parseInt(AppUtils.getSlot()) - 1));
            AppUtils.putStringPref("slotCount", String.valueOf(slotCount));
            Slotmachine.this.slotLeftView.setText("Slot Left : " + AppUtils.getSlot());
            AppUtils.setupToolbarWithBack(Slotmachine.this.activity, Slotmachine.this.getResources().getString(R.string.slotMachine));
            // Only the red zero state is applied here, because a non-zero count already carries
            // the gray look from before the spin.
            if (AppUtils.getSlot().equals("0")) {
                Slotmachine.this.slotLeftView.getBackground().setColorFilter(Slotmachine.this.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                Slotmachine.this.slotLeftView.setTextColor(Slotmachine.this.getResources().getColor(R.color.white));
            }
        }
    };

    /**
     * Attached to every wheel, but the callback does nothing with the change.
     */
    public OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheelView, int oldValue, int newValue) {
        }
    };

    /**
     * Set and cleared only by wheelScrollListener and read by onBackPressed.
     */
    private boolean spinning = false;

    /**
     * Supplies the five reel images. Each is decoded once at 130 by 130 pixels and held through a
     * SoftReference, so memory pressure can reclaim it, and getItem decodes it again when that
     * happens.
     */
    private class SlotImageAdapter extends AbstractWheelAdapter {
        private Context context;
        private final int[] imageIds = {R.drawable.ic_layer1, R.drawable.ic_layer2, R.drawable.ic_layer3, R.drawable.ic_layer4, R.drawable.ic_layer5};
        private List<SoftReference<Bitmap>> bitmapCache;
        /**
         * One LayoutParams instance of 130 by 130 is shared by every item view; getItem sets its
         * gravity to center on each call.
         */
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(130, 130);


        public SlotImageAdapter(Context context) {
            this.context = context;
            this.bitmapCache = new ArrayList<>(this.imageIds.length);
            for (int resId : this.imageIds) {
                this.bitmapCache.add(new SoftReference(createBitmap(resId)));
            }
        }

        /**
         * Decodes the resource at full size, scales it to 130 by 130 with filtering, and recycles
         * the full-size decode right after scaling.
         */
        private Bitmap createBitmap(int resId) {
            Bitmap fullSize = BitmapFactory.decodeResource(this.context.getResources(), resId);
            Bitmap scaled = Bitmap.createScaledBitmap(fullSize, 130, 130, true);
            fullSize.recycle();
            return scaled;
        }



        @Override
        public int getItemsCount() {
            // Five items, so wheel positions run from 0 to 4.
            return this.imageIds.length;
        }

        @Override
        public View getItem(int position, View view, ViewGroup viewGroup) {
            ImageView imageView;
            this.layoutParams.gravity = Gravity.CENTER;
            // Reuses the recycled view passed in by the wheel when there is one, instead of
            // allocating a new ImageView.
            if (view != null) {
                imageView = (ImageView) view;
            } else {
                imageView = new ImageView(this.context);
            }
            imageView.setLayoutParams(this.layoutParams);
            // Cached bitmaps may have been reclaimed; decode them again if so
            Bitmap bitmap = this.bitmapCache.get(position).get();
            if (bitmap == null) {
                bitmap = createBitmap(this.imageIds[position]);
                this.bitmapCache.set(position, new SoftReference<>(bitmap));
            }
            imageView.setImageBitmap(bitmap);
            return imageView;
        }
    }
}
