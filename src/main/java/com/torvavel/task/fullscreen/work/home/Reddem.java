/*
 * Withdrawal screen where the user picks a payout method (the paytm group or the paypal group) and
 * one of six fixed amounts in it, then requests the payout. onCreate registers this activity as
 * the listener for every clickable view, so all input goes through the single onClick switch,
 * keyed on view id. The option cases write the shared fields selectedAmount and isPaytmSelected,
 * and the redeem case reads them to build the intent passed to launchPayout. Tapping a method tab
 * only swaps which option panel is visible. It leaves the recorded amount and method unchanged
 * until another option is tapped.
 */
package com.torvavel.task.fullscreen.work.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdBannerLoader;

/**
 * Implements View.OnClickListener itself so one handler serves all fifteen views wired up in
 * onCreate.
 */
public class Reddem extends AppCompatActivity implements View.OnClickListener {

    /**
     * The six paytm amount buttons. After any tap on one of them, that button alone in this row
     * carries the selected style, because each case restyles all six.
     */
    TextView paytmOption1,paytmOption2,paytmOption3,paytmOption4,paytmOption5,paytmOption6;
    /**
     * The six paypal amount buttons, styled independently of the paytm row. A paypal tap does not
     * reset the paytm styles, so both rows can show a highlight while only the last tapped choice
     * is recorded.
     */
    TextView paypalOption1,paypalOption2,paypalOption3,paypalOption4,paypalOption5,paypalOption6;
    TextView paytmLabel, paypalLabel;
    TextView redeemButton;
    /**
     * paytmLayout and paypalLayout are the method tabs. paytmPaymentLayout and paypalPaymentLayout
     * are the option panels each tab reveals.
     */
    LinearLayout paytmLayout, paypalLayout, paytmPaymentLayout, paypalPaymentLayout;

    /**
     * Amount of the last tapped option. It stays 0 until an option is tapped, and the redeem case
     * treats 0 as no selection.
     */
    int selectedAmount;
    /**
     * Method of the last tapped option: true for the paytm row, false for the paypal row, starting
     * as true. Only option taps set it; tab taps do not.
     */
    Boolean isPaytmSelected = true;

    /**
     * Puts the method and amount into extras under the Extras keys for PayuserAct and hands the
     * intent to AdLoader rather than starting it here. For example, tapping paypal_3 and then
     * redeem passes false and 14000.
     */
    private void launchPayout(Boolean isPaytm,int amount) {
        Intent intent = new Intent(this, PayuserAct.class);
        intent.putExtra(Extras.IS_PAYTM, isPaytm);
        intent.putExtra(Extras.AMOUNT, amount);
        new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(this, intent);
    }

    @Override
    public void onBackPressed() {
        // The ad loader is called before super.onBackPressed, which closes the screen afterwards.
        new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(this).showOnBack();
        super.onBackPressed();

    }


    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. An id not listed matches no case and changes
        // nothing.
        switch (view.getId()) {
            // Paytm tab: shows the paytm option panel, hides the paypal one, and swaps the
            // highlighted background and label colours. selectedAmount and isPaytmSelected keep
            // their previous values.
            case R.id.paytm_lay:
                paypalPaymentLayout.setVisibility(View.GONE);
                paytmPaymentLayout.setVisibility(View.VISIBLE);

                paytmLayout.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalLayout.setBackground(getResources().getDrawable(R.drawable.redeem_back));

                paypalLabel.setTextColor(getResources().getColor(R.color.g2));
                paytmLabel.setTextColor(getResources().getColor(R.color.white));

                break;

            // Paypal tab, the mirror of the paytm case. It also leaves the recorded selection
            // untouched.
            case R.id.paypal_lay:
                paypalPaymentLayout.setVisibility(View.VISIBLE);
                paytmPaymentLayout.setVisibility(View.GONE);

                paypalLayout.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmLayout.setBackground(getResources().getDrawable(R.drawable.redeem_back));

                paytmLabel.setTextColor(getResources().getColor(R.color.g2));
                paypalLabel.setTextColor(getResources().getColor(R.color.white));

                break;

            // Proceeds only with a nonzero amount. Every option case sets a positive amount, so
            // the toast appears only when no option has been tapped since the screen opened.
            case R.id.tv_redeem:
                if(selectedAmount!=0) {
                    launchPayout(isPaytmSelected, selectedAmount);
                }else{
                    Toast.makeText(this, "Please Select Valid Amount", Toast.LENGTH_SHORT).show();
                }
                break;
            // Each paytm option case highlights its own button, resets the other five to
            // redeem_back with black text, and records the method and amount. Paytm amounts rise
            // in steps of 6000, from 6000 for paytm_1 to 36000 for paytm_6.
            case R.id.paytm_1:
                paytmOption1.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption1.setTextColor(getResources().getColor(R.color.white));

                paytmOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption2.setTextColor(getResources().getColor(R.color.black));

                paytmOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption3.setTextColor(getResources().getColor(R.color.black));
                paytmOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption4.setTextColor(getResources().getColor(R.color.black));
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption5.setTextColor(getResources().getColor(R.color.black));
                paytmOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = true;
                // First paytm option: 6000.
                selectedAmount = 6000;
                break;

            // The order of the resets does not matter, since each view is restyled independently.
            // paytm_2 records 12000.
            case R.id.paytm_2:
                paytmOption2.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption2.setTextColor(getResources().getColor(R.color.white));

                paytmOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption1.setTextColor(getResources().getColor(R.color.black));

                paytmOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption3.setTextColor(getResources().getColor(R.color.black));
                paytmOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption4.setTextColor(getResources().getColor(R.color.black));
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption5.setTextColor(getResources().getColor(R.color.black));
                paytmOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = true;
                selectedAmount = 12000;
                break;

            // paytm_3 records 18000, three steps of 6000.
            case R.id.paytm_3:
                paytmOption3.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption3.setTextColor(getResources().getColor(R.color.white));

                paytmOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption2.setTextColor(getResources().getColor(R.color.black));



                paytmOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption1.setTextColor(getResources().getColor(R.color.black));

                paytmOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption4.setTextColor(getResources().getColor(R.color.black));
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption5.setTextColor(getResources().getColor(R.color.black));
                paytmOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = true;
                selectedAmount = 18000;
                break;

            // paytm_4 records 24000.
            case R.id.paytm_4:
                paytmOption4.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption4.setTextColor(getResources().getColor(R.color.white));

                paytmOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption2.setTextColor(getResources().getColor(R.color.black));

                paytmOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption3.setTextColor(getResources().getColor(R.color.black));


                paytmOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption1.setTextColor(getResources().getColor(R.color.black));
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption5.setTextColor(getResources().getColor(R.color.black));
                paytmOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = true;
                selectedAmount = 24000;
                break;

            // paytm_5 records 30000.
            case R.id.paytm_5:
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption5.setTextColor(getResources().getColor(R.color.white));

                paytmOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption2.setTextColor(getResources().getColor(R.color.black));

                paytmOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption3.setTextColor(getResources().getColor(R.color.black));
                paytmOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption4.setTextColor(getResources().getColor(R.color.black));


                paytmOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption1.setTextColor(getResources().getColor(R.color.black));

                paytmOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = true;
                selectedAmount = 30000;
                break;

            // paytm_6 records the largest paytm amount, 36000.
            case R.id.paytm_6:
                paytmOption6.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paytmOption6.setTextColor(getResources().getColor(R.color.white));

                paytmOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption2.setTextColor(getResources().getColor(R.color.black));

                paytmOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption3.setTextColor(getResources().getColor(R.color.black));
                paytmOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption4.setTextColor(getResources().getColor(R.color.black));
                paytmOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption5.setTextColor(getResources().getColor(R.color.black));


                paytmOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paytmOption1.setTextColor(getResources().getColor(R.color.black));

                isPaytmSelected = true;
                selectedAmount = 36000;
                break;

            // The paypal row follows the same pattern, but with isPaytmSelected false and uneven
            // amounts: 6000, 10000, 14000, 18000, then 24000 and 30000. That is steps of 4000 up
            // to 18000, then steps of 6000.
            case R.id.paypal_1:
                paypalOption1.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption1.setTextColor(getResources().getColor(R.color.white));

                paypalOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption2.setTextColor(getResources().getColor(R.color.black));

                paypalOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption3.setTextColor(getResources().getColor(R.color.black));
                paypalOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption4.setTextColor(getResources().getColor(R.color.black));
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption5.setTextColor(getResources().getColor(R.color.black));
                paypalOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption6.setTextColor(getResources().getColor(R.color.black));
                // Setting false here means a later redeem sends the paypal method even if the
                // paytm panel has been made visible since.
                isPaytmSelected = false;
                selectedAmount = 6000;
                break;

            // paypal_2 records 10000, 4000 above paypal_1.
            case R.id.paypal_2:
                paypalOption2.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption2.setTextColor(getResources().getColor(R.color.white));

                paypalOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption1.setTextColor(getResources().getColor(R.color.black));

                paypalOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption3.setTextColor(getResources().getColor(R.color.black));
                paypalOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption4.setTextColor(getResources().getColor(R.color.black));
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption5.setTextColor(getResources().getColor(R.color.black));
                paypalOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = false;
                selectedAmount = 10000;
                break;

            // paypal_3 records 14000.
            case R.id.paypal_3:
                paypalOption3.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption3.setTextColor(getResources().getColor(R.color.white));

                paypalOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption2.setTextColor(getResources().getColor(R.color.black));



                paypalOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption1.setTextColor(getResources().getColor(R.color.black));

                paypalOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption4.setTextColor(getResources().getColor(R.color.black));
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption5.setTextColor(getResources().getColor(R.color.black));
                paypalOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = false;
                selectedAmount = 14000;
                break;

            // paypal_4 records 18000, the last step of 4000.
            case R.id.paypal_4:
                paypalOption4.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption4.setTextColor(getResources().getColor(R.color.white));

                paypalOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption2.setTextColor(getResources().getColor(R.color.black));

                paypalOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption3.setTextColor(getResources().getColor(R.color.black));


                paypalOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption1.setTextColor(getResources().getColor(R.color.black));
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption5.setTextColor(getResources().getColor(R.color.black));
                paypalOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = false;
                selectedAmount = 18000;
                break;

            // paypal_5 records 24000, where the step widens to 6000.
            case R.id.paypal_5:
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption5.setTextColor(getResources().getColor(R.color.white));

                paypalOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption2.setTextColor(getResources().getColor(R.color.black));

                paypalOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption3.setTextColor(getResources().getColor(R.color.black));
                paypalOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption4.setTextColor(getResources().getColor(R.color.black));


                paypalOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption1.setTextColor(getResources().getColor(R.color.black));

                paypalOption6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption6.setTextColor(getResources().getColor(R.color.black));
                isPaytmSelected = false;
                selectedAmount = 24000;
                break;

            // paypal_6 records 30000, the largest paypal amount and 6000 below the largest paytm
            // amount.
            case R.id.paypal_6:
                paypalOption6.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                paypalOption6.setTextColor(getResources().getColor(R.color.white));

                paypalOption2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption2.setTextColor(getResources().getColor(R.color.black));

                paypalOption3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption3.setTextColor(getResources().getColor(R.color.black));
                paypalOption4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption4.setTextColor(getResources().getColor(R.color.black));
                paypalOption5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption5.setTextColor(getResources().getColor(R.color.black));


                paypalOption1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                paypalOption1.setTextColor(getResources().getColor(R.color.black));

                isPaytmSelected = false;
                selectedAmount = 30000;
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before setContentView, so the window is configured before
        // its content is laid out.
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /*
         * set content view
         * */
        setContentView(R.layout.activity_reddem);

        // Ad
        LinearLayout adLinearLayout = findViewById(R.id.ad_view);
        // The banner loader is given the ad_view container from the layout just set.
        new AdBannerLoader(Reddem.this,adLinearLayout);

        /*
         * initialization*/
        AppUtils.setupToolbarWithBack(Reddem.this,getResources().getString(R.string.withdraw));
        // All lookups follow setContentView, since findViewById searches the inflated layout and
        // finds nothing before it exists.
        paytmOption1 = findViewById(R.id.paytm_1);
        paytmOption2 = findViewById(R.id.paytm_2);
        paytmOption3 = findViewById(R.id.paytm_3);
        paytmOption4 = findViewById(R.id.paytm_4);
        paytmOption5 = findViewById(R.id.paytm_5);
        paytmOption6 = findViewById(R.id.paytm_6);

        paypalOption1 = findViewById(R.id.paypal_1);
        paypalOption2 = findViewById(R.id.paypal_2);
        paypalOption3 = findViewById(R.id.paypal_3);
        paypalOption4 = findViewById(R.id.paypal_4);
        paypalOption5 = findViewById(R.id.paypal_5);
        paypalOption6 = findViewById(R.id.paypal_6);

        paytmLabel = findViewById(R.id.paytm_tv);
        paypalLabel = findViewById(R.id.paypal_tv);

        redeemButton = findViewById(R.id.tv_redeem);

        paytmLayout = findViewById(R.id.paytm_lay);
        paypalLayout = findViewById(R.id.paypal_lay);

        paytmPaymentLayout = findViewById(R.id.paytm_payment_btn);
        paypalPaymentLayout = findViewById(R.id.paypal_payment_btn);



        // Fifteen registrations: two tabs, the redeem button and twelve options. A view left out
        // here would never reach onClick.
        paytmLayout.setOnClickListener(this);
        paypalLayout.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        paytmOption1.setOnClickListener(this);
        paytmOption2.setOnClickListener(this);
        paytmOption3.setOnClickListener(this);
        paytmOption4.setOnClickListener(this);
        paytmOption5.setOnClickListener(this);
        paytmOption6.setOnClickListener(this);
        paypalOption1.setOnClickListener(this);
        paypalOption2.setOnClickListener(this);
        paypalOption3.setOnClickListener(this);
        paypalOption4.setOnClickListener(this);
        paypalOption5.setOnClickListener(this);
        paypalOption6.setOnClickListener(this);

    }

    // For Resume

    @Override
    public void onResume() {
        // Toolbar setup is repeated on every resume, before super.onResume, so the title and back
        // action are applied again when returning from another screen.
        AppUtils.setupToolbarWithBack(Reddem.this,getResources().getString(R.string.withdraw));
        super.onResume();
    }

}
