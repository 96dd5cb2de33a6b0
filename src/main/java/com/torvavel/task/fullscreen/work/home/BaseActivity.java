package com.torvavel.task.fullscreen.work.home;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Common base of the list and player screens: the slide animations of the move-to-top button and
 * a content setter that installs the layout's toolbar.
 */
public class BaseActivity extends AppCompatActivity {

    public Animation showAnimation, hideAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.fun_app_s_up);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fun_app_s_down);
    }

    /**
     * Sets the layout. A Toolbar with id _mToolbar becomes the action bar with the Up arrow, which
     * the subclass handles as android.R.id.home.
     */
    protected void setContentLayout(int layoutRes) {
        setContentView(layoutRes);
        View toolbar = findViewById(R.id._mToolbar);
        if (toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
