/*
 * Hosts the home screen: on create it clears five cached home-data preference keys, forces
 * "portrait" as the orientation, wires the search view and bottom navigation, shows a loading
 * dialog, requests the app config and then shows a HomeTabsFragment. The config reply fills
 * OrientationHelper's flags and the image/video base URLs, may click a bottom tab to rebuild the
 * fragment for the chosen orientation, then requests languages and either runs the one-time
 * toolbar tutorial or asks for storage permission. An unsuccessful or failed reply shows a
 * no-internet dialog that restarts the activity once the network is back. onResume broadcasts an
 * update when the stored language has changed, and a receiver that is live only between onResume
 * and onPause rebuilds the home fragment on "UpDateBroadCastActivity" broadcasts.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.AppVersion;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.HomeTabsFragment;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.MoreOptionsFragment;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.NetworkUtil;
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;
import com.torvavel.task.roz.work.home.net.adapter.LanguageViewHolder;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.JsonObject;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class FirstAct extends AppCompatActivity implements LanguageViewHolder.OnLanguageClickListener {

    /**
     * The HomeTabsFragment last put into mFrameLayout. It is replaced at start, on each portrait
     * or landscape tab and on the update broadcast, but not by the More tab.
     */
    HomeTabsFragment currentFragment;
    Dialog permissionDialog;
    /**
     * Created anew for each broadcast the receiver gets.
     */
    public Handler updateHandler;
    /**
     * A new instance is registered in every onResume and unregistered in onPause, so it receives
     * broadcasts only while the activity is resumed.
     */
    UpdateReceiver updateReceiver;
    Toolbar toolbar;
    TapTargetSequence tapSequence;
    BottomNavigationView bottomNavigation;
    ProgressDialog loadingDialog;
    /**
     * Null when no dialog has been made. A showing instance is what triggers the restart once the
     * connection returns.
     */
    private Dialog noInternetDialog;
    private MaterialSearchView searchView;
    private AppPreferences prefs;
    /**
     * Rebuilt on each successful language reply, with an "All" entry (id 0) placed first.
     */
    private List<Language> languages = new ArrayList<>();
    /**
     * Passed to every HomeTabsFragment.newInstance call and changed only through setSelectedIndex.
     * It starts at 0.
     */
    private int selectedIndex = 0;
    /**
     * Null until the first onResume; after that it holds the "LANGUAGE_DEFAULT" value last seen,
     * so a change can be detected.
     */
    private String lastLanguage;

    /**
     * Initialize MaterialSearchView
     */
    private void setupSearchView() {
        // The search view starts visible, with voice search on and a white cursor.
        searchView = findViewById(R.id.search_view);
        searchView.setVisibility(View.VISIBLE);
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.fun_lyrical_cursor_color_white);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does nothing here; only a submit starts a search.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted text opens FindVAct as both the query and the title, and
                // "SearchFrom" marks it as coming from the search box.
                Intent intent = new Intent(FirstAct.this, FindVAct.class);
                intent.putExtra("query", query);
                intent.putExtra("title", query);
                intent.putExtra("SearchFrom", "Search");
                startActivity(intent);
                overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);


                return false;
            }
        });
    }

    /**
     * Initialize BottomNavigationView
     */
    private void setupBottomNavigation() {
        // Each tab replaces the content of mFrameLayout with the same enter animation.
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The item is checked by hand because the listener returns false below.
                item.setChecked(true);

                switch (item.getItemId()) {
                    case R.id.action_portrait: {

                        // Switches to portrait only when the stored orientation is landscape. Any
                        // other value is left as it is and passed to the fragment.
                        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                            OrientationHelper.setOrientation("portrait");
                        }

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.fun_app_p_e_main, 0);
                        // The fragment is rebuilt on every tap, even when its tab is already
                        // selected.
                        currentFragment = HomeTabsFragment.newInstance(OrientationHelper.getOrientation(), selectedIndex);
                        fragmentTransaction.replace(R.id.mFrameLayout, currentFragment);
                        fragmentTransaction.commit();
                    }
                    break;

                    case R.id.action_landscape: {
                        // The mirror of the portrait case: only a stored "portrait" is switched to
                        // landscape.
                        if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                            OrientationHelper.setOrientation("landscape");
                        }
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.fun_app_p_e_main, 0);
                        currentFragment = HomeTabsFragment.newInstance(OrientationHelper.getOrientation(), selectedIndex);
                        fragmentTransaction.replace(R.id.mFrameLayout, currentFragment);
                        fragmentTransaction.commit();
                    }
                    break;

                    case R.id.action_more: {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.fun_app_p_e_main, 0);
                        // currentFragment is not updated here, so it still refers to the last
                        // HomeTabsFragment.
                        fragmentTransaction.replace(R.id.mFrameLayout, new MoreOptionsFragment());
                        fragmentTransaction.commit();
                    }
                    break;
                }

                // With false the navigation view does not mark the item itself; the setChecked
                // call above does that.
                return false;
            }
        });
    }

    /**
     * Load initial fragment
     */
    private void showInitialFragment() {
        // This can run before the config reply arrives, so it uses the "portrait" set in onCreate.
        // When the reply enables both modes, or landscape alone, a tab is clicked to rebuild it.
        currentFragment = HomeTabsFragment.newInstance(OrientationHelper.getOrientation(), selectedIndex);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Unlike the tab transactions, this first one sets no custom animation.
        fragmentTransaction.replace(R.id.mFrameLayout, currentFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the first layout pass already runs
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_first);

        prefs = new AppPreferences(getApplicationContext());
        // These five keys are reset to empty strings on every creation. The update receiver resets
        // the same five keys.
        prefs.putString("homeCategory", "");
        prefs.putString("homeLatestDataLandscape", "");
        prefs.putString("homeLatestDataPortrait", "");
        // Portrait is forced before any fragment is built, and showInitialFragment depends on
        // this.
        OrientationHelper.setOrientation("portrait");
        prefs.putString("homePopularDataLandscape", "");
        prefs.putString("homePopularDataPortrait", "");

        // The category and language lists are saved as null under their keys.
        DeviceLayoutHelper.saveCategories(this, null, "CategoryCategory");
        DeviceLayoutHelper.saveLanguageList(this, null, "CategoryLanguage");


        toolbar = findViewById(R.id._mToolbar);
        setSupportActionBar(toolbar);

        setupSearchView();

        setupBottomNavigation();

        // The dialog is dismissed in both callbacks of fetchAppConfig.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.txt_loading));
        loadingDialog.show();

        // The request is asynchronous, so showInitialFragment below runs before its reply.
        fetchAppConfig();

        showInitialFragment();
    }

    /**
     * Fetch App JSON data
     */
    public void fetchAppConfig() {
        // Retrofit's enqueue delivers both callbacks on the main thread on Android, so they can
        // touch views and fragments directly.
        retrofit2.Call<JsonObject> call = ApiClient.getClient().create(VideoApi.class).getAppVersion();
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {

                if (ResponseParser.parse(response.body()).isSuccess()) {
                    AppVersion appVersion = ResponseParser.parseAppVersion(response.body().getAsJsonObject());
                    // These values go into OrientationHelper, and the mode selection below reads
                    // back the two enable flags.
                    OrientationHelper.setAppVersion(appVersion.getVid_status_app_version());
                    OrientationHelper.setLandscapeEnabled(appVersion.getLandscapeVideoEnable());
                    OrientationHelper.setPortraitEnabled(appVersion.getPortraitVideoEnable());
                    OrientationHelper.setYoutubeChannel(appVersion.getYoutubeChannel());

                    // The image and video base URLs are stored in AppPreferences2.
                    AppPreferences2.getInstance().putString("baseUrlImage", appVersion.getImagePath());
                    AppPreferences2.getInstance().putString("baseUrlVideo", appVersion.getVideoPath());

                    // selecting view mode and type
                    {
                        // The enable flags map as follows: 0/0 leaves the orientation alone, 0/1
                        // gives portrait with no rebuild, 1/0 gives landscape and clicks the
                        // landscape tab, and 1/1 gives portrait and clicks the portrait tab. Any
                        // other value, such as 2, matches no branch.
                        if (OrientationHelper.getLandscapeEnabled() == 0 && OrientationHelper.getPortraitEnabled() == 0) {
                            // both modes disabled: orientation stays unchanged
                        } else if (OrientationHelper.getLandscapeEnabled() == 0 && OrientationHelper.getPortraitEnabled() == 1) {
                            // No click is needed because the fragment shown so far is already
                            // portrait.
                            OrientationHelper.setOrientation("portrait");
                        } else if (OrientationHelper.getLandscapeEnabled() == 1 && OrientationHelper.getPortraitEnabled() == 0) {
                            OrientationHelper.setOrientation("landscape");
                            // The home fragment shown so far was built for portrait.
                            bottomNavigation.findViewById(R.id.action_landscape).performClick();
                        } else if (OrientationHelper.getLandscapeEnabled() == 1 && OrientationHelper.getPortraitEnabled() == 1) {
                            OrientationHelper.setOrientation("portrait");

                            // Clicking the portrait tab rebuilds the fragment through the
                            // navigation listener.
                            bottomNavigation.findViewById(R.id.action_portrait).performClick();
                        }
                    }

                    // fetch languages
                    fetchLanguages();

                    // show tutorial
                    if (OrientationHelper.isTutorialShown()) {
                        // After the tutorial has been seen once, later replies go straight to the
                        // permission check. The tutorial's finish callback makes the same call.
                        checkStoragePermission();
                    } else {
                        showTutorial();
                    }

                } else {
                    // An unsuccessful reply is handled the same way as a network failure.
                    checkInternet();
                }

                // The dialog is dismissed after either branch.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // A failed request is handled the same way as an unsuccessful reply.
                loadingDialog.dismiss();

                checkInternet();
            }
        });
    }

    /**
     * Load data to be shown in tutorial spotlight
     */
    public void showTutorial() {
        // The sequence has one target, the language item in the toolbar menu.
        tapSequence = new TapTargetSequence(this);

        com.getkeepsafe.taptargetview.TapTarget languageTarget = com.getkeepsafe.taptargetview.TapTarget.forToolbarMenuItem(toolbar,
                R.id.action_language,
                getString(R.string.txt_content_language),
                getString(R.string.txt_you_can_select_your_preferred_languages));
        languageTarget.dimColor(android.R.color.white);
        languageTarget.outerCircleColor(R.color.colorAccent);
        languageTarget.targetCircleColor(R.color.black);
        languageTarget.transparentTarget(true);
        languageTarget.textColor(android.R.color.white);
        // The id lets the sequence listener tell targets apart; none of the callbacks below read
        // it.
        languageTarget.id(2);

        tapSequence.target(languageTarget);
        tapSequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceStep(com.getkeepsafe.taptargetview.TapTarget lastTarget, boolean targetClicked) {
            }

            @Override
            public void onSequenceCanceled(com.getkeepsafe.taptargetview.TapTarget lastTarget) {

            }

            @Override
            public void onSequenceFinish() {
                // Only finishing sets the flag. A canceled sequence leaves it false, so the next
                // successful config reply shows the tutorial again.
                OrientationHelper.setTutorialShown(true);
                checkStoragePermission();
            }
        });

        tapSequence.start();
    }

    /**
     * Fetch languages data from server
     */
    public void fetchLanguages() {
        // Called only from a successful config reply.
        retrofit2.Call<JsonObject> call = ApiClient.getClient().create(VideoApi.class).getLanguages();
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parse(response.body()).isSuccess()) {

                    // A fresh list replaces the old one, so a second reply does not append
                    // duplicates.
                    languages = new ArrayList<>();
                    List<Language> languageList = ResponseParser.parseLanguages(response.body().getAsJsonObject());
                    for (int i = 0; i < languageList.size(); i++) {
                        // "All" (id 0) is inserted once, just before the first server entry. For
                        // example, [Hindi, Tamil] becomes [All, Hindi, Tamil], and an empty reply
                        // gives an empty list.
                        if (i == 0) {
                            Language allLanguage = new Language();
                            allLanguage.setId(0);
                            allLanguage.setLanguage(getString(R.string.txt_all));
                            FirstAct.this.languages.add(allLanguage);
                        }
                        FirstAct.this.languages.add(languageList.get(i));
                    }

                    // The combined list is saved under "LanguageSelectList".
                    DeviceLayoutHelper.saveLanguagePrefs(FirstAct.this, FirstAct.this.languages, "LanguageSelectList");
                }
            }

            // On failure nothing happens, and languages keeps its previous contents.
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Check internet for disabling functionality
     */
    public void checkInternet() {
        // This reads the current connectivity once and passes it to the dialog logic.
        boolean isConnected = NetworkUtil.isConnected();
        showNoInternetDialog(isConnected);
    }

    /**
     * Sets up a dialog to let the user know we have no internet connection.
     */
    private void showNoInternetDialog(boolean isConnected) {
        // When connected with no dialog showing, nothing happens. When connected while the dialog
        // is up, the activity restarts.
        if (isConnected) {
            if (noInternetDialog != null && noInternetDialog.isShowing()) {
                noInternetDialog.dismiss();
                noInternetDialog = null;

                // recreate activity if needed
                Intent intent = getIntent();
                // The activity finishes and restarts with the same intent, without animation, so
                // onCreate runs again and repeats the config request.
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        } else {
            // Non-cancelable. A tap on rel_no_internet closes it, and shows a new one while still
            // offline.
            if (noInternetDialog != null) noInternetDialog.dismiss();
            // A fresh dialog with no title and a transparent background is built on each offline
            // check.
            noInternetDialog = new Dialog(this);
            noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.app_dialog_no_internet_con);
            View relNoInternetCon = noInternetDialog.findViewById(R.id.rel_no_internet);
            relNoInternetCon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkInternet();
                }
            });
            // The dialog is not shown while the activity is finishing.
            if (!isFinishing())
                noInternetDialog.show();
        }
    }

    /**
     * Show permission dialog before requesting permission via permission API's
     */
    public void checkStoragePermission() {
        // This is called from onResume and after the tutorial or config reply, so the guard stops
        // dialogs from stacking.
        if (permissionDialog != null && permissionDialog.isShowing()) return;
        // Only the write permission is checked, but both read and write are requested.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog();
        }
    }

    /**
     * Show permission dialog
     */
    public void showPermissionDialog() {
        permissionDialog = new Dialog(this);
        permissionDialog.setContentView(R.layout.app_dialog_permission);
        // The dialog is 90% of the screen width. For example, 1080 px gives 972 px.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        permissionDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        permissionDialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                // Cancel closes the dialog and finishes the activity.
                finish();
            }
        });
        permissionDialog.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 123 is matched in onRequestPermissionsResult.
                permissionDialog.dismiss();
                // request permission via pop up box
                androidx.core.app.ActivityCompat.requestPermissions(FirstAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        });
        permissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 123 is the code passed to the request in showPermissionDialog.
            case 123: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    } else {
                    }
                }
            }
        }
    }

    /**
     * Initialize overflow menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_top, menu);
        // This ties the search view to the action_search item, so that item opens the view.
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    /**
     * Handle actions for overflow menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_language) {
            // When the user comes back from LangSelectAct, onResume compares "LANGUAGE_DEFAULT"
            // with lastLanguage.
            startActivity(new Intent(FirstAct.this, LangSelectAct.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission is checked on every resume; the guard in checkStoragePermission prevents
        // a second dialog.
        checkStoragePermission();

        // The first resume only records the language; no broadcast is sent.
        if (lastLanguage == null) {
            lastLanguage = prefs.getString("LANGUAGE_DEFAULT");

        } else if (!lastLanguage.equals(prefs.getString("LANGUAGE_DEFAULT"))) {
            // The new language is recorded before broadcasting, so the same change triggers only
            // one broadcast.
            lastLanguage = prefs.getString("LANGUAGE_DEFAULT");

            // The action and the extra share the same string. A zero delay posts the send to run
            // after onResume returns.
            final Intent finalIntent = new Intent("UpDateBroadCastMain");
            finalIntent.putExtra("UpDateBroadCastMain", "UpDateBroadCastMain");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroadcast(finalIntent);
                }
            }, 0);
        }

        // This is paired with unregisterReceiver in onPause.
        updateReceiver = new UpdateReceiver();
        registerReceiver(updateReceiver, new IntentFilter("UpDateBroadCastActivity"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // This unregisters the instance registered in the matching onResume.
        unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLanguageClick(Language item) {
    }

    /**
     * The filter matches the "UpDateBroadCastActivity" action, but work happens only if the intent
     * also carries an extra under that name.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // A zero-delay post runs the rebuild after onReceive returns, on the main thread.
            updateHandler = new Handler();
            updateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (intent.hasExtra("UpDateBroadCastActivity")) {
                        prefs.putString("homeCategory", "");
                        prefs.putString("homeLatestDataLandscape", "");
                        prefs.putString("homeLatestDataPortrait", "");
                        prefs.putString("homePopularDataLandscape", "");
                        prefs.putString("homePopularDataPortrait", "");
                        // This resets the same cache keys as onCreate and forces portrait whatever
                        // the config flags say.
                        OrientationHelper.setOrientation("portrait");

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.fun_app_p_e_main, 0);
                        currentFragment = HomeTabsFragment.newInstance(OrientationHelper.getOrientation(), selectedIndex);
                        fragmentTransaction.replace(R.id.mFrameLayout, currentFragment);
                        fragmentTransaction.commit();
                    }
                }
            }, 0);
        }
    }

    /**
     * This stores the index for the next HomeTabsFragment built; the current fragment is not
     * rebuilt. It returns the value it was given.
     */
    public int setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public void onMessage(String message) {
    }

    @Override
    public void onBackPressed() {

        // The ad loader is created and shown before the normal back handling runs.
        AdLoader adLoader = new AdLoader(this);
        adLoader.show();

        super.onBackPressed();
    }
}
