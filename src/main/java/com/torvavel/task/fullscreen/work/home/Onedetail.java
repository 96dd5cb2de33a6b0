/*
 * Home screen that loads a list of paid-user entries from a bundled JSON asset, shows the stored
 * profile name, number and photo from the "MyPref" preferences, and links each tile and arrow to
 * another screen. Most taps hand the target intent to AdLoader instead of calling startActivity.
 * While the screen is resumed, a Timer picks a random entry every ten seconds and shows it in the
 * broadcast text, posting to the UI thread through showBroadcast; onDestroy cancels it. Back press
 * opens an exit dialog instead of closing the screen.
 */
package com.torvavel.task.fullscreen.work.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FirstAct;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.Screen_Selact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Onedetail extends AppCompatActivity
{



    ImageView iv_tranding,iv_video,iv_popular,iv_wallet,iv_invite,iv_extra,iv_spinner,iv_sloat,iv_scrach,ll_LeftArrow,ll_RightArrow;
    CircleImageView img_photo;
    /**
     * Shared by several click listeners, each of which reassigns it just before use; all of them
     * run on the UI thread.
     */
    Intent intent;
    Bitmap bitmap;
    TextView tv_name,tv_num,broadcast_txt;
    SharedPreferences pref;
    Toolbar toolbar_main;
    /**
     * A new Timer is created on every resume, and the one before it is cancelled first; onDestroy
     * cancels the last one.
     */
    Timer timer;
    TimerTask refreshTask;
    /**
     * Filled once in onCreate by loadPaidUsers and read afterwards from the timer thread.
     */
    public ArrayList<PaidUser> paidUsers = new ArrayList<>();

    /**
     * Builds the exit dialog with its ad area filled by AdLoader2. Yes closes this activity and
     * every activity below it in the same task, then dismisses the dialog; No only dismisses it.
     * Because the dialog is cancelable, back or an outside tap also closes it without leaving.
     */
    private void
    showExitDialog()
    {
        final Dialog dialog = new Dialog(Onedetail.this, R.style.custom_dialog_theme);
        dialog.setContentView(R.layout.exit_app_dialog);
        dialog.setCancelable(true);
        LinearLayout adView = dialog.findViewById(R.id.ad_view);
        new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader2(Onedetail.this, adView);

        ((ImageView) dialog.findViewById(R.id.bt_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // finishAffinity exists only from API 16, so below that Yes just dismisses the
                // dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    Onedetail.this.finishAffinity();

                }
                dialog.dismiss();
            }
        });

        ((ImageView) dialog.findViewById(R.id.bt_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each element of the "payed_user" array must have all five string keys. A missing key throws
     * JSONException, which ends the loop and keeps the entries added up to that point.
     */
    private void loadPaidUsers()
    {
        try {
            JSONObject root = new JSONObject(loadJsonAsset());
            JSONArray entries = root.getJSONArray("payed_user");

            for (int i = 0; i < entries.length(); i++) {
                PaidUser paidUser = new PaidUser();
                JSONObject entry = entries.getJSONObject(i);
                paidUser.setName(entry.getString("name"));
                paidUser.setMobileNumber(entry.getString("mobile_number"));
                paidUser.setAmount(entry.getString("amount"));
                paidUser.setUserImage(entry.getString("user_image"));
                paidUser.setTransactionId(entry.getString("transaction_id"));
                paidUsers.add(paidUser);
                // The list is reshuffled after every add, so after the loop it is in random order.
                Collections.shuffle(paidUsers);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads the whole "paid_user.json" asset into a buffer sized by available(), using a single
     * read, and decodes it as UTF-8. It returns null if opening or reading fails.
     */
    public String loadJsonAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("paid_user.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }



    /**
     * Leaving this screen always goes through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_onedetail);
        // The toolbar title is set again in each onResume.
        AppUtils.setupToolbarTitle(Onedetail.this,getResources().getString(R.string.main));
        toolbar_main =(Toolbar)findViewById(R.id.toolbar_main);
        toolbar_main.setBackgroundColor(Color.TRANSPARENT);


    ll_LeftArrow = findViewById(R.id.ll_LeftArrow);
        ll_RightArrow = findViewById(R.id.ll_RightArrow);
        broadcast_txt = findViewById(R.id.broadcast_txt);
        LinearLayout adView = findViewById(R.id.ad_view);
        new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdBannerLoader(Onedetail.this, adView);


        // The list must be loaded here, before onResume starts the timer that reads from it.
        loadPaidUsers();
        // The same "MyPref" file is read in PayuserAct for the mobile number.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        try {
            // The photo is stored as a Base64 string under "image_new". If decoding throws or
            // yields no image, bitmap stays null and the default icon below is used.
            String encodedImage = pref.getString("image_new", "");
            byte[] encodeByte = Base64.decode(encodedImage, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }catch (Exception e){
            e.printStackTrace();
        }

        tv_name=findViewById(R.id.tv_name);
        tv_num=findViewById(R.id.tv_num);
        img_photo=findViewById(R.id.img_photo);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_user);
        }

        // Glide loads the decoded bitmap into the circular photo view.
        com.bumptech.glide.Glide.with(Onedetail.this).load(bitmap).into(img_photo);
        tv_name.setText(pref.getString("name",""));
        tv_num.setText(pref.getString("mbl_new",""));


        iv_tranding=findViewById(R.id.iv_trending);
        iv_video=findViewById(R.id.iv_video);
        iv_popular=findViewById(R.id.iv_popular);
        iv_wallet=findViewById(R.id.iv_wallet);
        iv_invite=findViewById(R.id.iv_invite);
        iv_extra=findViewById(R.id.iv_extra);
        iv_spinner=findViewById(R.id.iv_spinner);
        iv_sloat=findViewById(R.id.iv_sloat);
        iv_scrach=findViewById(R.id.iv_scrach);

        // Only the left arrow starts its screen directly, without going through AdLoader.
        ll_LeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(ll_LeftArrow);
                intent = new Intent(Onedetail.this, MainActivity.class);
                startActivity(intent);
            }
        });


        // The right arrow and the wallet tile both lead to Wallet_act.
        ll_RightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(ll_RightArrow);
                intent = new Intent(Onedetail.this, Wallet_act.class);
                // The intent goes to AdLoader, and this listener does not call startActivity
                // itself.
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Onedetail.this, intent);
            }
        });




        iv_tranding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(iv_tranding);
                intent = new Intent(Onedetail.this, Screen_Selact.class);
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Onedetail.this, intent);
            }
        });



        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(iv_video);
                // The local intent shadows the field, so this listener leaves the shared field
                // untouched.
                Intent intent = new Intent(Onedetail.this, Part_video.class);
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Onedetail.this, intent);
            }
        });

        iv_popular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(iv_popular);
                intent = new Intent(Onedetail.this, FirstAct.class);
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Onedetail.this, intent);
            }
        });


        iv_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(iv_wallet);
                Intent intent = new Intent(Onedetail.this, Wallet_act.class);
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Onedetail.this, intent);
            }
        });

        iv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(iv_invite);
                Intent intent = new Intent(Onedetail.this, InviteAct.class);
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Onedetail.this, intent);
            }
        });

        iv_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(iv_extra);
                Intent intent = new Intent(Onedetail.this, ExtraBonus.class);
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Onedetail.this, intent);
            }
        });

        iv_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(iv_spinner);
                Intent intent = new Intent(Onedetail.this, Luckyspin.class);
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Onedetail.this, intent);
            }
        });

        iv_scrach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(iv_scrach);
                Intent intent = new Intent(Onedetail.this, Scratchdata.class);
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Onedetail.this, intent);
            }
        });


        iv_sloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.animateClick(iv_sloat);
                Intent intent = new Intent(Onedetail.this, Slotmachine.class);
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Onedetail.this, intent);
            }
        });



    }


    @Override
    protected void onDestroy() {
        // Cancelling prevents further broadcast runs once the screen is destroyed.
        if (timer != null) {//Timer canceling
            timer.cancel();
            timer = null;

        }

        super.onDestroy();

    }

    @Override
    protected void onResume() {


        // schedule throws IllegalStateException for a cancelled timer or a task that is already
        // scheduled. That exception is swallowed here, so no broadcast appears. The timer is not
        // stopped in onPause, so it keeps running until onDestroy or the next resume.
        try {
            // A timer left from an earlier resume would keep running alongside the new one
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();

            refreshTask = new TimerTask() {
                @Override
                public void run() {


                    // The bounds give an index from 0 to size-1. For example, with 12 entries max
                    // is 11 and nextInt(12) returns a value from 0 to 11.
                    final int min = 0;
                    final int max = paidUsers.size() - 1;
                    final int random = new Random().nextInt((max - min) + 1) + min;


                    // This runs on the timer's thread, so the text is set through showBroadcast
                    // and not directly.
                    if (broadcast_txt != null && paidUsers != null) {
                        showBroadcast(paidUsers.get(random).getMobileNumber() + " won " + paidUsers.get(random).getAmount() + " today");
                    }

                }
            };
            // The first broadcast comes after 5 s, then one every 10 s, each timed from when the
            // previous run actually started.
            timer.schedule(refreshTask, 5000L, 10000L);
        } catch (IllegalStateException e) {

        }
        AppUtils.setupToolbarTitle(Onedetail.this,getResources().getString(R.string.main));

        super.onResume();
    }
    /**
     * Posts the text update to the UI thread, because views may only be changed there.
     */
    private void showBroadcast (final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                broadcast_txt.setText(message);

            }
        });
    }
}
