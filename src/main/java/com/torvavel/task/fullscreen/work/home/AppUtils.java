/*
 * Static helpers shared across screens: points and counters kept as strings in the private
 * preferences file UserData, click animations with sounds, toolbar setup, modal dialogs and a
 * network check. Every getter goes through getPrefs, which re-reads the preference file and stores
 * it in the prefs field. The two put methods write through that field, so getPrefs or a getter
 * must run before a put. addPoints and setPoints keep point and tempPoint in step. Most helpers
 * catch their failures and print them instead of throwing.
 */
package com.torvavel.task.fullscreen.work.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class AppUtils {

    /**
     * Shared by putStringPref and putBooleanPref. It is null until getPrefs first runs, and each
     * getPrefs call replaces it.
     */
    public static SharedPreferences prefs;

    /**
     * These four values are strings, the same form in which point values are stored and read back.
     */
    public static String defaultPoint = "10";
    public static String spinCost = "3";
    public static String scratchCost = "10";
    public static String slotCost = "10";

    /**
     * Writes one string and commits synchronously, then returns the already committed editor. If
     * prefs is still null, the exception is caught and printed, nothing is saved and null is
     * returned.
     */
    public static SharedPreferences.Editor putStringPref(String fieldName, String value) {

        SharedPreferences.Editor editor = null;

        try {
            editor = prefs.edit();
            editor.putString(fieldName, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return editor;
    }
    /**
     * Starts the bounce_click_continue animation with whatever interpolator the resource defines.
     * Unlike animateClick, it plays no sound.
     */
    public static void animateContinue(View myView) {

        try {
            final Animation myAnim = AnimationUtils.loadAnimation(AppController.getInstance(), R.anim.bounce_click_continue);
            myView.startAnimation(myAnim);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh MediaPlayer per call, so overlapping calls play together. The completion
     * listener stops and releases each player once its sound ends, so finished players are not
     * left holding resources.
     */
    public static void playSound(int file) {
        try {


            final MediaPlayer mp = MediaPlayer.create(AppController.getInstance(), file);

            mp.setLooping(false);
            mp.setVolume(100, 100);
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "0" when the key has never been written, like every getter here.
     */
    public static String getScratchCount() {
        return getPrefs().getString("scratchCount", "0");
    }

    public static String getSlot() {
        return getPrefs().getString("slot", "0");
    }

    public static String getSlotCount() {
        return getPrefs().getString("slotCount", "0");
    }

    public static String getSpin() {
        return getPrefs().getString("spin", "0");
    }

    public static String getSpinCount() {
        return getPrefs().getString("spinCount", "0");
    }

    public static String getTempPoint() {
        return getPrefs().getString("tempPoint", "0");
    }

    public static String getVideoCount() {
        return getPrefs().getString("videoCount", "0");
    }

    /**
     * Fetches the UserData file on every call and refreshes the shared prefs field, so calling any
     * getter also prepares putStringPref and putBooleanPref.
     */
    public static SharedPreferences getPrefs() {
        prefs = AppController.getInstance().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Overwrites point and tempPoint with the same value, e.g. setPoints(25) stores "25" in each.
     * It writes through the prefs field without calling getPrefs first.
     */
    public static void setPoints(int points) {

        try {
            putStringPref("point", String.valueOf(points));
            putStringPref("tempPoint", String.valueOf(points));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same commit flow and the same null-on-failure result as putStringPref, for a
     * boolean value.
     */
    public static SharedPreferences.Editor putBooleanPref(String fieldName, boolean value) {

        SharedPreferences.Editor editor = null;

        try {
            editor = prefs.edit();
            editor.putBoolean(fieldName, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return editor;
    }

    public static String getScratch() {
        return getPrefs().getString("scratch", "0");
    }

    /**
     * Puts the title and the current points into the toolbar's own text views, and hides the
     * action bar title so only the custom title shows. The activity must be an AppCompatActivity
     * with a toolbar_main view. Otherwise the cast or the lookup throws before anything changes,
     * and the exception is printed.
     */
    public static void setupToolbarTitle(Activity activity, String title) {
        try {

            final AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            Toolbar mtoolbar = activity.findViewById(R.id.toolbar_main);

            TextView points = mtoolbar.findViewById(R.id.tv_point_toolbar);
            TextView titleToolbar = mtoolbar.findViewById(R.id.tv_title_toolbar);
            titleToolbar.setText(title);
            // The points text is the stored string plus a trailing space, e.g. "25 ".
            points.setText(AppUtils.getPoint() + " ");
            appCompatActivity.setSupportActionBar(mtoolbar);
            appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            // A tap on the navigation icon behaves like the back button.
            mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appCompatActivity.onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static String getScratchBySpin() {
        return getPrefs().getString("scratchBySpin", "0");
    }

    public static String getPoint() {
        return getPrefs().getString("point", "0");
    }


    /**
     * Plays the dialog sound, then shows a dialog with the given title and text.
     * setCancelable(false) ignores back presses and outside touches, so only the OK view closes
     * it.
     */
    public static void showDialog(final Activity activity, String headerText, String descriptionText) {

        try {
            playSound(R.raw.dialog);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflating against the content view without attaching gives the layout its parent's
            // layout params, while the dialog becomes the owner of the view.
            View alertLayout = inflater.inflate(R.layout.layout_dialog_common, (ViewGroup) activity.findViewById(android.R.id.content), false);

            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setView(alertLayout);
            final AlertDialog dialog = alert.create();
            dialog.setCancelable(false);
            dialog.show();

            TextView tv_title, tv_desc;
            TextView btnOk;

            tv_desc = alertLayout.findViewById(R.id.tvDescription);
            tv_title = alertLayout.findViewById(R.id.tvTitle);
            btnOk = alertLayout.findViewById(R.id.btnOk);

            tv_title.setText(headerText);
            tv_desc.setText(descriptionText);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads bounce_click, swaps in the decaying interpolator, starts the animation and then plays
     * the click sound. A missing animation resource throws before the sound, so the sound is
     * skipped too.
     */
    public static void animateClick(View myView) {

        try {
            final Animation myAnim = AnimationUtils.loadAnimation(AppController.getInstance(), R.anim.bounce_click);
            // Decaying bounce with decay 0.1 and frequency 10
            DecayingCosineInterpolator interpolator = new DecayingCosineInterpolator(0.1, 10);
            myAnim.setInterpolator(interpolator);
            myView.startAnimation(myAnim);

            playSound(R.raw.click);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network is connected and is Wi-Fi or mobile data. A null
     * network, any other network type or any exception gives false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        try {
            final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            Boolean isConnected = true;
            if (info != null && info.isConnected())
                isConnected = true;
            else
                isConnected = false;
            if (isConnected) {
                // Reached only when info is non-null, because isConnected is true only in that
                // case.
                if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE)
                    return true;
                else
                    return false;
            } else
                return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Adds to point and tempPoint separately, e.g. point "10", tempPoint "4" and addPoints(5)
     * store "15" and "9". The getPoint call also sets prefs before the first write. If tempPoint
     * is not a number, point has already been saved when the exception stops the second write.
     */
    public static void addPoints(int points) {
        try {
            putStringPref("point", String.valueOf(Integer.parseInt(getPoint()) + points));
            putStringPref("tempPoint", String.valueOf(Integer.parseInt(getTempPoint()) + points));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Follows the same non-cancelable pattern as showDialog, but with the error sound and the
     * fixed layout_no_internet view, whose bt_ok button closes it.
     */
    public static void showNoInternetDialog(Activity activity) {

        try {
            playSound(R.raw.error);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View alertLayout = inflater.inflate(R.layout.layout_no_internet, (ViewGroup) activity.findViewById(android.R.id.content), false);

            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setView(alertLayout);
            final AlertDialog dialog = alert.create();
            dialog.setCancelable(false);
            dialog.show();

            Button btnOk;

            btnOk = alertLayout.findViewById(R.id.bt_ok);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as setupToolbarTitle, but with the Up arrow and the action bar title shown.
     */
    public static void setupToolbarWithBack(Activity activity, String title) {
        try {

            final AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            Toolbar mtoolbar = activity.findViewById(R.id.toolbar_main);

            TextView points = mtoolbar.findViewById(R.id.tv_point_toolbar);
            TextView titleToolbar = mtoolbar.findViewById(R.id.tv_title_toolbar);
            titleToolbar.setText(title);
            points.setText(AppUtils.getPoint() + " ");
            appCompatActivity.setSupportActionBar(mtoolbar);
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appCompatActivity.onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
