/*
 * Scratch-card screen. Each card hides a random reward of 1 to 20 points, held in the points
 * field. Scratches left and scratches used are kept as numeric strings in the prefs "scratch" and
 * "scratchCount" through AppUtils. Once more than 30% of the cover is scratched, one scratch is
 * spent, the count and points are credited, a dialog reports the reward, and two seconds later a
 * fresh card with new points is laid. When the stored count is "0", the card is replaced by a
 * watch-ad prompt unless AppController.skipWatchAdPrompt is set. The prompt's button refills the
 * count to AppUtils.defaultPoint.
 */
package com.torvavel.task.fullscreen.work.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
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
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.NativeAdLoader;

import in.myinnos.androidscratchcard.ScratchCard;

import java.util.Random;

public class Scratchdata extends AppCompatActivity {

    /**
     * The static view fields are shared at class level, and each onCreate overwrites them with the
     * newest instance's views.
     */
    public static LinearLayout videoAdLayout;

    Activity activity;

    Intent intent;

    LinearLayout inviteFriendLayout;

    TextView scratchLeftText;

    TextView pointsText;

    public static ScratchCard scratchCardView;

    public static TextView messageText, timeLeftText;
    public static Button watchAdButton;

    public static LinearLayout messageLayout;


    /**
     * Reward of the card currently under the cover. generatePoints overwrites it, and onScratch
     * pays exactly this value.
     */
    int points;

    /**
     * Shows a dialog that cannot be cancelled, so only OK closes it; OK also calls AdLoader with a
     * null intent. Any exception while building the dialog is printed and swallowed, so the
     * scratch flow continues without it.
     */
    public void showDialog(final Activity activity, String title, String description) {

        try{

            // Play sound
            AppUtils.playSound(R.raw.dialog);

            // Inflated against the content root so layout params resolve, but not attached
            // (false), because builder.setView attaches the view to the dialog.
            final View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_common, (ViewGroup) activity.findViewById(android.R.id.content), false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);


            // Ad
            LinearLayout adLinearLayout = view.findViewById(R.id.ad_view);
            new NativeAdLoader(Scratchdata.this, adLinearLayout);


            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            // Initialization

            TextView titleTextView = view.findViewById(R.id.tvTitle);
            TextView descriptionTextView = view.findViewById(R.id.tvDescription);
            final TextView okButton = view.findViewById(R.id.btnOk);

            titleTextView.setText(title);
            descriptionTextView.setText(description);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.animateClick(okButton);
                    new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Scratchdata.this, null);
                    dialog.dismiss();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Restyles the scratch-left badge: red with white text when the stored string is exactly "0",
     * light grey with black text otherwise. This is the same styling onCreate applies inline.
     */
    public void updateScratchLeftStyle(){
        if(AppUtils.getScratch().equals("0") ){
            scratchLeftText.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            scratchLeftText.setTextColor(getResources().getColor(R.color.white));
        }else{
            scratchLeftText.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            scratchLeftText.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * nextInt(20) yields 0 to 19, and adding 1 gives 1 to 20; for example, 0 becomes 1 and 19
     * becomes 20. Storing the number in points keeps the displayed text and the payout equal.
     */
    public String generatePoints(){
        Random random = new Random();
        // Values between 1 and 20
        int number = random.nextInt(20) + 1;
        points = number;
        return String.valueOf(number);
    }


    @Override
    public void onBackPressed() {
        new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(this).showOnBack();
        super.onBackPressed();
        // Runs after super.onBackPressed finishes the activity, replacing the exit animation with
        // a slide to the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /*
         * set content view
         * */
        setContentView(R.layout.activity_scratchdata);


        activity = Scratchdata.this;

        // load Ad


        LinearLayout adLinearLayout = findViewById(R.id.ad_view);
        new AdBannerLoader(Scratchdata.this,adLinearLayout);


        /*
         * initialization
         * */

        AppUtils.setupToolbarWithBack(activity,getResources().getString(R.string.scratchCard));

        pointsText = findViewById(R.id.tvPoint);
        scratchCardView = findViewById(R.id.scratchCard);
        scratchCardView.setScratchDrawable(AppController.getInstance().getResources().getDrawable(R.drawable.ic_scratch_drawable));
        messageLayout = findViewById(R.id.llMessage);
        messageText = findViewById(R.id.tvMessage);
        watchAdButton = findViewById(R.id.btnWatch);

        scratchLeftText = findViewById(R.id.tvScratchLeft);
        timeLeftText = findViewById(R.id.tvTimeLeft);

        videoAdLayout = findViewById(R.id.llVideoAd);
        inviteFriendLayout = findViewById(R.id.llInviteFriend);



        // points
        pointsText.setText(generatePoints()+" Pt");
        // scratch left
        scratchLeftText.setText("Scratch Left : "+ AppUtils.getScratch());
        // time left
        timeLeftText.setText("Time Left : " + "00");

        // With zero scratches the badge turns red, and unless skipWatchAdPrompt is set, the card
        // is hidden and the prompt is shown in its place.
        if(AppUtils.getScratch().equals("0") ){
            scratchLeftText.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            scratchLeftText.setTextColor(getResources().getColor(R.color.white));
            if(!AppController.skipWatchAdPrompt) {
                messageText.setText("Please watch video ad to get more scratch.");
                scratchCardView.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                watchAdButton.setVisibility(View.VISIBLE);
            }
        }else{
            scratchLeftText.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            scratchLeftText.setTextColor(getResources().getColor(R.color.black));
        }

        /*
         * action listeners
         * */

        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Overwrites the stored scratch count with AppUtils.defaultPoint, whatever it was
                // before, then restores the card and hides the prompt.
                AppUtils.putStringPref("scratch", AppUtils.defaultPoint);
                scratchLeftText.setText("Scratch Left : "+ AppUtils.getScratch());
                updateScratchLeftStyle();
                scratchCardView.setVisibility(View.VISIBLE);
                watchAdButton.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);

            }
        });

        videoAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.animateClick(videoAdLayout);
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Scratchdata.this, null);
            }
        });

        inviteFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(inviteFriendLayout);
                intent = new Intent(activity, InviteAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        scratchCardView.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visiblePercent) {

                // This callback fires repeatedly while scratching and acts once the visible share
                // exceeds 0.3. For example, 0.31 pays and 0.30 does not.
                if (visiblePercent > 0.3) {
                    // With no scratch left (the card stays up under skipWatchAdPrompt) nothing is
                    // paid or spent, so the count never drops below zero.
                    if (AppUtils.getScratch().equals("0")) {
                        return;
                    }
                    // One payout per card: the card ignores touches until the next one is laid.
                    scratchCardView.setEnabled(false);
                    // Both prefs are strings and are parsed here; for example, "3" left becomes 2
                    // and a count of "7" becomes 8. A non-numeric value would throw
                    // NumberFormatException.
                    int updatedScratch = Integer.parseInt(AppUtils.getScratch()) - 1;
                    int updatedScratchCount = Integer.parseInt(AppUtils.getScratchCount()) + 1;
                    AppUtils.addPoints(points);
                    AppUtils.putStringPref("scratch", String.valueOf(updatedScratch));
                    AppUtils.putStringPref("scratchCount", String.valueOf(updatedScratchCount));
                    scratchLeftText.setText("Scratch Left : " + AppUtils.getScratch());
                    AppUtils.setupToolbarWithBack(activity,getResources().getString(R.string.scratchCard));
                    updateScratchLeftStyle();

                    // The dialog text reads points now, before the delayed task replaces the value
                    // two seconds later.
                    showDialog(activity, "Congratulations", "You got " + points + " points!");
                    // After 2000 ms, a new reward is generated, a fresh cover is drawn and the
                    // card is re-enabled, so the disable above covers only this window.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pointsText.setText(generatePoints()+" Pt");
                            scratchCardView.setScratchDrawable(getResources().getDrawable(R.drawable.ic_scratch_drawable));
                            scratchCardView.setEnabled(true);
                            // The last scratch spent locks the card as onCreate does.
                            if (AppUtils.getScratch().equals("0") && !AppController.skipWatchAdPrompt) {
                                messageText.setText("Please watch video ad to get more scratch.");
                                scratchCardView.setVisibility(View.GONE);
                                messageLayout.setVisibility(View.VISIBLE);
                                watchAdButton.setVisibility(View.VISIBLE);
                            }

                        }
                    }, 2000);

                    AppController.getSoundPlayer().start();
                }
            }
        });

    }
    // For Resume

    @Override
    protected void onResume() {
        // Toolbar setup is repeated on each resume, before super.onResume, as in onCreate and
        // after each payout.
        AppUtils.setupToolbarWithBack(activity,getResources().getString(R.string.scratchCard));
        super.onResume();
    }



}
