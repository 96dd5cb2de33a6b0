package com.torvavel.task.fullscreen.work.home;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Common base of the list and player screens: the slide animations of the move-to-top button and
 * a content setter that installs the layout's toolbar; the date and time stamps and the stored
 * bonus history of ExtraBonus.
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

    public String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    public String getCurrentTime() {
        return new SimpleDateFormat("hh:mm a", Locale.US).format(new Date());
    }

    /** Stores the whole bonus history as JSON under UserData "bonusItems". */
    public void saveItems(ArrayList<BonusItem> items) {
        AppUtils.getPrefs();
        AppUtils.putStringPref("bonusItems", new Gson().toJson(items));
    }

    /** The stored bonus history; an empty list when nothing is stored yet. */
    public ArrayList<BonusItem> loadItems() {
        String json = AppUtils.getPrefs().getString("bonusItems", "[]");
        return new Gson().fromJson(json, new TypeToken<ArrayList<BonusItem>>() {
        }.getType());
    }
}
