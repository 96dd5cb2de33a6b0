/*
 * Gathers static helpers for a video app: a readable device and build summary, RecyclerView layout
 * managers chosen by the orientation string from OrientationHelper, a column count from the
 * screen's smallest side in dp, Gson conversion of category, language and video lists, and a watch
 * history kept per orientation. The list savers put bare JSON arrays in the default
 * SharedPreferences under keys the caller picks. The watch history goes through AppPreferences as
 * a wrapped VideoListModel object, which parseVideoList reads back. No state is held between
 * calls; each helper builds its own Gson and preference objects.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torvavel.task.fullscreen.work.home.AppController;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Category;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.CategoryHomeListModel;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Video;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.VideoListModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DeviceLayoutHelper {
    /**
     * Drops the manufacturer when the model already starts with it, ignoring case, so the name is
     * not doubled: manufacturer "acme" with model "acme One" gives "Acme One", while model "X200"
     * gives "Acme X200".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest untouched; null or empty input gives
     * an empty string, and a string that already starts in uppercase is returned as it is.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
    /**
     * Builds four labelled lines joined by newlines, with no trailing newline after the SDK level;
     * the version value is empty when the package lookup fails.
     */
    public static String getDeviceInfo(Activity activity) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append("Device : ").append(getDeviceName()).append("\n");
        stringBuilder.append("MyAppClass version : ").append(getAppVersionName(activity)).append("\n");
        stringBuilder.append("Device OS : ").append(Build.VERSION.RELEASE).append("\n");
        stringBuilder.append("SDK version : ").append(Build.VERSION.SDK_INT);
        return stringBuilder.toString();
    }
    /**
     * Looks up this app's own package with no extra flags; a failed lookup is logged and turned
     * into an empty string, so the checked exception never reaches callers.
     */
    public static String getAppVersionName(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Landscape gives a single vertical list and portrait a two-column grid, which fits the return
     * type because GridLayoutManager extends LinearLayoutManager; any other orientation string
     * yields null, which the caller has to handle before attaching it to a RecyclerView.
     */
    public static LinearLayoutManager createLinearLayoutManager(Context context) {
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        }else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            return new GridLayoutManager(context, 2);
        }else {
            return null;
        }
    }
    /**
     * Same orientation split with an explicit vertical, non-reversed grid: one span in landscape,
     * two in portrait, null for anything else.
     */
    public static GridLayoutManager createGridLayoutManager(Context context) {
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            return new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        }else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            return new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        }else {
            return null;
        }
    }
    /**
     * Only portrait adapts to the screen: its span count comes from getSpanCount, so a 600 dp
     * device gets three staggered columns, while landscape stays at one column and other
     * orientations get null.
     */
    public static StaggeredGridLayoutManager createStaggeredGridLayoutManager(Context context) {
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            return new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        }else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            return new StaggeredGridLayoutManager(getSpanCount(context), StaggeredGridLayoutManager.VERTICAL);
        }else {
            return null;
        }
    }
    // Column count chosen from the smallest screen side in dp.
    public static int getSpanCount(Context context) {
        // Both thresholds are inclusive: a smallest side of 411 dp falls through both and gives 2,
        // exactly 600 gives 3, and 800 gives 4.
        float smallestScreenWidth = getSmallestScreenWidthDp(context);
        if (smallestScreenWidth >= 720) {
            return 4;
        } else if (smallestScreenWidth >= 600) {
            return 3;
        } else {
            return 2;
        }
    }
    /**
     * Converts each pixel dimension to dp by dividing by the density and returns the smaller one,
     * so the result does not change with rotation: 1080 by 2340 px at density 2.625 gives about
     * 411.4 dp against 891.4 dp, so 411.4. The metrics come from the window service of the
     * AppController instance.
     */
    public static float getSmallestScreenWidthDp(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) AppController.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;
        float smallestWidth = Math.min(width / density, height / density);
        return smallestWidth;
    }
    /**
     * Expects a JSON object that Gson maps onto CategoryHomeListModel, not a bare array, and
     * returns the list held inside that model.
     */
    public static List<Category> parseCategoryList(String arrayListJson) {
        Gson gson = new Gson();
        CategoryHomeListModel categoryHomeListModel = gson.fromJson(arrayListJson, CategoryHomeListModel.class);
        return categoryHomeListModel.getCategoryList();
    }
    /**
     * Reads the wrapped VideoListModel shape, the same one addToWatchHistory writes, so stored
     * watch history round-trips through this method.
     */
    public static List<Video> parseVideoList(String arrayListJson) {
        Gson gson = new Gson();
        VideoListModel videoListModel = gson.fromJson(arrayListJson, VideoListModel.class);
        return videoListModel.getVideos();
    }
    /**
     * Stores the list as a bare JSON array under listName in the default preferences, replacing
     * any earlier value for that key; apply updates memory at once and writes to disk in the
     * background.
     */
    public static void saveCategories(Context context, List<Category> categoryList, String listName) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson =new Gson();
        String json = gson.toJson(categoryList);
        preferences.putString(listName, json);
        preferences.apply();
    }
    /**
     * Writes the same bare-array form as saveLanguageList, so loadLanguages reads back a list
     * saved by either method.
     */
    public static void saveLanguagePrefs(Context context, List<Language> languageList, String listName) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson =new Gson();
        String json = gson.toJson(languageList);
        preferences.putString(listName, json);
        preferences.apply();
    }
    public static void saveLanguageList(Context context, List<Language> languageList, String listName) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(languageList);
        preferences.putString(listName, json);
        preferences.apply();
    }
    /**
     * Reads back a bare JSON array, using a TypeToken so Gson builds Language elements and not
     * generic maps; when the key was never written the stored value is null and Gson returns null,
     * so callers get null rather than an empty list.
     */
    public static List<Language> loadLanguages(Context context, String listName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = preferences.getString(listName, null);
        Type type = new TypeToken<List<Language>>(){}.getType();
        List<Language> languageList = gson.fromJson(json, type);
        return languageList;
    }
    // Appends the video to the current orientation's watch history, keeping at most 50 entries.
    public static void addToWatchHistory(Context context, Video video) {
        AppPreferences appPreferences = new AppPreferences(context);
        String historyJson = "";
        List<Video> watchHistoryList = new ArrayList<>();
        VideoListModel watchHistoryListModel = new VideoListModel();
        List<Integer> watchHistoryIdList = new ArrayList<>();
        // Each orientation keeps its own history key, and the two branches below run the same
        // steps on LandscapeWatchHistory or PortraitWatchHistory; an orientation that is neither
        // leaves both keys untouched.
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            historyJson = appPreferences.getString("LandscapeWatchHistory");
            // No stored history yet: start a one-element list and save it wrapped in a
            // VideoListModel, the shape parseVideoList expects.
            if (historyJson.isEmpty()) {
                watchHistoryList.clear();
                watchHistoryList.add(video);
                watchHistoryListModel.setVideos(watchHistoryList);
                Gson gson = new Gson();
                String watchHistoryJson = gson.toJson(watchHistoryListModel);
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    appPreferences.putString("LandscapeWatchHistory", watchHistoryJson);
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    appPreferences.putString("PortraitWatchHistory", watchHistoryJson);
                }
            } else if (!historyJson.isEmpty()) {
                // Collects the ids already in the history; videos are matched by id, so a replayed
                // video is neither repeated nor moved, and nothing is written for it.
                watchHistoryList = parseVideoList(historyJson);
                if (watchHistoryList != null) {
                    for (int j = 0; j < watchHistoryList.size(); j++) {
                        if (!watchHistoryIdList.contains(watchHistoryList.get(j).getId())) {
                            watchHistoryIdList.add(watchHistoryList.get(j).getId());
                        }
                    }
                }
                if (!watchHistoryIdList.contains(video.getId())) {
                    watchHistoryList.add(video);
                    // Adding to a full list makes 51 entries, so the oldest at index 0 is dropped,
                    // leaving the newest 50 in the order they were added.
                    if (watchHistoryList.size() > 50) {
                        watchHistoryList.remove(0);
                    }

                    watchHistoryListModel.setVideos(watchHistoryList);
                    Gson gson = new Gson();
                    String watchHistoryJson = gson.toJson(watchHistoryListModel);
                    // The orientation is read again just before writing, so the key chosen here
                    // follows what OrientationHelper reports at this moment.
                    if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                        appPreferences.putString("LandscapeWatchHistory", watchHistoryJson);
                    } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                        appPreferences.putString("PortraitWatchHistory", watchHistoryJson);
                    }
                }
            }
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            // Portrait mirror of the landscape branch: it has the same first-entry, duplicate-id
            // and 50-entry rules on its own key.
            historyJson = appPreferences.getString("PortraitWatchHistory");
            if (historyJson.isEmpty()) {
                watchHistoryList.clear();
                watchHistoryList.add(video);
                watchHistoryListModel.setVideos(watchHistoryList);
                Gson gson = new Gson();
                String watchHistoryJson = gson.toJson(watchHistoryListModel);
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    appPreferences.putString("LandscapeWatchHistory", watchHistoryJson);
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    appPreferences.putString("PortraitWatchHistory", watchHistoryJson);
                }
            } else if (!historyJson.isEmpty()) {
                watchHistoryList = parseVideoList(historyJson);
                if (watchHistoryList != null) {
                    for (int j = 0; j < watchHistoryList.size(); j++) {
                        if (!watchHistoryIdList.contains(watchHistoryList.get(j).getId())) {
                            watchHistoryIdList.add(watchHistoryList.get(j).getId());
                        }
                    }
                }
                if (!watchHistoryIdList.contains(video.getId())) {
                    watchHistoryList.add(video);
                    if (watchHistoryList.size() > 50) {
                        watchHistoryList.remove(0);
                    }

                    watchHistoryListModel.setVideos(watchHistoryList);
                    Gson gson = new Gson();
                    String watchHistoryJson = gson.toJson(watchHistoryListModel);
                    if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                        appPreferences.putString("LandscapeWatchHistory", watchHistoryJson);
                    } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                        appPreferences.putString("PortraitWatchHistory", watchHistoryJson);
                    }
                }
            }
        }
    }
}
