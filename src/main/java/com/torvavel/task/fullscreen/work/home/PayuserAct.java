/*
 * Payment request screen that reads the required coin amount from the Extras.AMOUNT intent extra
 * and shows the mobile number stored in "MyPref". Tapping the request button compares the amount
 * with the current point balance from AppUtils and opens a dialog that can only be closed with OK.
 * OK deducts the amount only when the balance was enough.
 */
package com.torvavel.task.fullscreen.work.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PayuserAct extends AppCompatActivity {

    TextView reqpayment,number;
    SettingsStore settingsStore;
    /**
     * Defaults to 0 when the extra is missing, so any balance passes the check.
     */
    int requiredCoins = 0;
    /**
     * Set on every tap before the dialog is built. The OK listener reads this field when OK is
     * tapped.
     */
    Boolean enoughCoins = false;


    @Override
    public void onBackPressed() {
        new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(this).showInterstitial();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_payuser);
        settingsStore = new SettingsStore(this);

        LinearLayout adView = findViewById(R.id.ad_view);
        new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdBannerLoader(PayuserAct.this, adView);


        Intent intent = getIntent();
        requiredCoins = intent.getIntExtra(Extras.AMOUNT, 0);

        number = findViewById(R.id.number);
        reqpayment=findViewById(R.id.reqpayment);
        // The number comes from "key_mobile" in the "MyPref" file and is empty if that key was
        // never stored.
        number.setText(getResources().getString(R.string.number_hint)+" "+getSharedPreferences("MyPref", MODE_PRIVATE).getString("key_mobile", ""));


        reqpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The balance is stored as a string; parseInt throws NumberFormatException if it
                // is not numeric.
                int point = Integer.parseInt(AppUtils.getPoint());

                // Equal counts as enough. For example, 300 required with 300 points passes and
                // leaves 0 after OK.
                if(requiredCoins<=point){
                    enoughCoins = true;
                }else {
                    enoughCoins = false;
                }


                final Dialog dialog = new Dialog(PayuserAct.this, R.style.custom_dialog_theme);
                dialog.setContentView(R.layout.success_payment_dialog);
                // The dialog is not cancelable, so back or an outside tap cannot close it; only OK
                // does.
                dialog.setCancelable(false);

                TextView dilg_title = dialog.findViewById(R.id.dilg_title);

                LinearLayout adView = dialog.findViewById(R.id.ad_view);
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader2(PayuserAct.this,adView);

                TextView dialog_msg = dialog.findViewById(R.id.dialog_msg);

                TextView tv_ok=(TextView)dialog.findViewById(R.id.tv_ok);


                // When the balance is enough, the title and message stay as the layout defines
                // them.
                if(!enoughCoins){
                    dilg_title.setText("Sorry");
                    dialog_msg.setText("You have not enough coins");
                }

                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(enoughCoins){
                            // The balance is read again at the moment of the tap. For example,
                            // with 500 points and 300 required, this passes 200 to setPoints.
                            AppUtils.setPoints(Integer.parseInt(AppUtils.getPoint())-requiredCoins);
                        }
                        dialog.dismiss();
                    }
                });


                dialog.show();



            }
        });


    }



}
