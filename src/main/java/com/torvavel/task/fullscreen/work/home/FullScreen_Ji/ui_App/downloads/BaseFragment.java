/*
 * Shared base for this package's fragments. It keeps the host Activity from attachment, loads
 * slide-up and slide-down animations for subclasses, and hides the soft keyboard once the host
 * activity is created.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.torvavel.task.fullscreen.work.home.R;

public class BaseFragment extends Fragment {


    public Activity activity;
    Animation slideDownAnimation;
    Animation slideUpAnimation;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is set only when the host context is an Activity; onCreate and
        // onActivityCreated below use it, and both run after onAttach.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is closed against this fragment's view window token, so getView() must
        // already hold the view returned by onCreateView.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.fun_app_s_up);
        slideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.fun_app_s_down);
    }

}
