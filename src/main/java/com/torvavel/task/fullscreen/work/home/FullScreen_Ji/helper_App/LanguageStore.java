package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;

import java.util.ArrayList;

/**
 * Keeps the full language list, with its selected flags, as JSON under the default-preferences
 * key "LanguageStore".
 */
public class LanguageStore {

    private final Context context;

    public LanguageStore(Context context) {
        this.context = context;
    }

    public void saveLanguages(ArrayList<Language> languages) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("LanguageStore", new Gson().toJson(languages)).apply();
    }
}
