/*
 * Collects a mobile number and an email, checks them in order and, when both pass, shows a
 * confirmation dialog that names the number. Confirming while a network is available saves both
 * values and an active flag to the MyPref preferences and opens MainActivity; without a network
 * AppUtils shows its no-internet dialog and nothing is saved.
 */
package com.torvavel.task.fullscreen.work.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class LoginAct extends AppCompatActivity {
    SharedPreferences prefs;
    EditText mobileInput;
    EditText emailInput;
    /**
     * Set from the inputs on each verify tap and read later by the confirm button, so they hold
     * the last values that passed the checks.
     */
    String mobile;
    String email;
    Button verifyButton;
    private Activity activity;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-out animation to the close started by super.onBackPressed.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        activity = this;

        // MyPref is the file where the confirm button writes key_mobile, key_mail and active.
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        mobileInput = findViewById(R.id.e_num);
        emailInput = findViewById(R.id.e_email);
        verifyButton = findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed, so input made only of spaces counts as empty.
                mobile = mobileInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();

                // Checks stop at the first failure, which gets the error and the focus; for
                // example an empty mobile with a bad email reports only the mobile.
                if (TextUtils.isEmpty(mobile)) {
                    mobileInput.setError("Please enter mobile");
                    mobileInput.requestFocus();
                } else if (TextUtils.isEmpty(email)) {
                    emailInput.setError("Please enter email");
                    emailInput.requestFocus();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailInput.setError("Enter a valid email");
                    emailInput.requestFocus();
                } else {
                    showConfirmDialog(mobile);
                }
            }
        });
    }

    /**
     * The number is used only in the dialog text; the saved values come from the mobile and email
     * fields.
     */
    public void showConfirmDialog(String number) {
        try {
            // Inflated with the content view as parent for layout params but not attached; the
            // dialog attaches it through setView.
            View dialogView = LayoutInflater.from(this).inflate(R.layout.confirm_login, (ViewGroup) findViewById(android.R.id.content), false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            // Not cancelable, so back or an outside touch cannot close it; only Cancel or Confirm
            // can.
            dialog.setCancelable(false);
            dialog.show();
            TextView tv_num = dialogView.findViewById(R.id.tv_Des);
            Button btn_Cancel = dialogView.findViewById(R.id.bt_cancel);
            Button btn_Confirm = dialogView.findViewById(R.id.bt_confirm);
            tv_num.setText("Your number " + number + " will be used for all the PayTM transactions on " + getResources().getString(R.string.app_name) + ". Please verify your number for this purpose.");

            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Store the login data and continue only when a connection is available
            btn_Confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before either branch, so the dialog is closed whether or not the
                    // login goes on.
                    dialog.dismiss();
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                        Intent myIntent = new Intent(LoginAct.this, MainActivity.class);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("key_mobile", mobile);
                        editor.putString("key_mail", email);
                        editor.putBoolean("active", true);
                        // apply saves in the background; MainActivity is started without waiting
                        // for the write.
                        editor.apply();

                        // LoginAct is not finished here, so back from MainActivity returns to this
                        // screen.
                        startActivity(myIntent);
                    } else {
                        AppUtils.showNoInternetDialog(activity);
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
