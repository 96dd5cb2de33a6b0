/*
 * Shows a menu of eight clickable rows and turns each tap into an Intent. Four rows open other
 * screens of the app with a slide transition; the others share the app, open its store page, open
 * the privacy page or start an email. All row lookups and listeners are set up in onCreateView,
 * and each handler uses the host Activity that BaseFragment stored at attach time. The pause and
 * resume overrides only call through to the superclass.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.LastViewVideoAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.MeDevAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.SetAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.WASocialAppAct;

public class MoreOptionsFragment extends BaseFragment {


    private View rootView;
    /**
     * Each field is bound by id in onCreateView; historyLayout uses mRelWA and opens
     * LastViewVideoAct.
     */
    RelativeLayout historyLayout, waStatusLayout, settingsLayout, shareLayout, rateLayout, devUsLayout, privacyLayout, helpLayout;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        rootView = inflater.inflate(R.layout.frag_more_option_app, container, false);


        waStatusLayout = rootView.findViewById(R.id.mRelWAStatus);
        settingsLayout = rootView.findViewById(R.id.mRelSet);
        historyLayout = rootView.findViewById(R.id.mRelWA);
        shareLayout = rootView.findViewById(R.id.mRelShare);
        rateLayout = rootView.findViewById(R.id.mRelRate);
        devUsLayout = rootView.findViewById(R.id.mRelDevUs);
        privacyLayout = rootView.findViewById(R.id.mRelPP);
        helpLayout = rootView.findViewById(R.id.mRelHelp);


        // For the in-app rows, overridePendingTransition is called right after startActivity so
        // the enter and exit animations apply to that transition.
        waStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, WASocialAppAct.class));
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
        });


        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SetAct.class));
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
        });



        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, LastViewVideoAct.class));
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text is the app name followed by the store details address built from
                // this package id, so the link follows whatever package is installed.
                String packageName = activity.getPackageName();
                String shareTxt = "Download " + getString(R.string.app_name) + " From :  http://play.google.com/store/apps/details?id="
                        + packageName;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name));
                // The app name also serves as the subject and as the chooser title, and the
                // chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = activity.getPackageName();
                // The market: scheme opens an installed store app; when no activity handles it,
                // ActivityNotFoundException is caught and the same details page is opened over
                // HTTP instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+packageName)));
                }
            }
        });

        devUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MeDevAct.class));
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy page address comes from a string resource and is opened with a plain
                // ACTION_VIEW, so any app that handles that address may open it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_privacy_url))));
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps. The recipient
                // and subject come from string resources, and the body is the device details from
                // DeviceLayoutHelper followed by two blank lines.
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setData(Uri.fromParts("mailto",getString(R.string.mainEmail), null));
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_report));
                email.putExtra(Intent.EXTRA_TEXT, DeviceLayoutHelper.getDeviceInfo(activity)+"\n\n");
                startActivity(Intent.createChooser(email, "Send email..."));
            }
        });

        // rootView is kept in a field as well as returned.
        return rootView;
    }



}
