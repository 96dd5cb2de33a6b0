/*
 * Shows languages in a two-column grid and saves the user's choice. The list comes from a local
 * copy saved under "LanguageSelectList" when one exists; otherwise it is fetched from the server,
 * given an extra leading "All" entry with id 0, and saved locally. Ids already stored under
 * "LANGUAGE_DEFAULT" are marked selected before the adapter is built. The select button writes the
 * chosen ids back as a comma-separated string, stores the full list through LanguageStore, and
 * closes the screen.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.LanguageStore;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.BaseActivity;
import com.torvavel.task.roz.work.home.net.adapter.LanguageAdapter;
import com.torvavel.task.roz.work.home.net.adapter.LanguageViewHolder;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;
import com.leo.simplearcloader.SimpleArcLoader;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class LangSelectAct extends BaseActivity implements LanguageViewHolder.OnLanguageClickListener {
    private AppPreferences preferences;
    /**
     * Every language shown in the grid, including the "All" entry; its selected flags are what get
     * persisted on select.
     */
    public List<Language> languages;
    private LanguageAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private Toolbar mToolbar;
    private ImageView backButton;
    private Button selectButton;
    private SimpleArcLoader loader;

    private void initViews() {

        mToolbar = findViewById(R.id._mToolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        backButton = findViewById(R.id.button_back_langauge);
        selectButton = findViewById(R.id.button_select_langauge);
        loader = findViewById(R.id.mSimpleLoader);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView = findViewById(R.id.selection_list);
    }

    public void setListeners() {
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is listed yet while the languages load, or after their request failed.
                if (adapter == null) return;
                // Builds a comma-separated id string, e.g. selections with ids 0 and 3 give "0,3",
                // the format loadLanguages parses back.
                String selectedIds = "";

                for (int i = 0; i < adapter.getSelectedLanguages().size(); i++) {
                    if (i == 0) {
                        selectedIds += adapter.getSelectedLanguages().get(i).getId().intValue();
                    } else {
                        selectedIds += "," + adapter.getSelectedLanguages().get(i).getId();
                    }
                    // Marks each chosen language as selected in the full list. Languages that were
                    // already selected are left selected, because no flag is cleared here.
                    for(int j=0; j < languages.size(); j++){

                        if (languages.get(j).getId().equals(adapter.getSelectedLanguages().get(i).getId()))  {

                            languages.get(j).setSelected(true);
                        }

                    }
                }
                adapter.notifyDataSetChanged();
                preferences.putString("LANGUAGE_DEFAULT",selectedIds);

                // The whole list, selected flags included, is stored, not just the chosen entries.
                LanguageStore languageStore = new LanguageStore(getApplicationContext());

                ArrayList<Language> langData = new ArrayList<Language>();
                for (int i=0; i < languages.size(); i++) {
                    langData.add(languages.get(i));
                }

                languageStore.saveLanguages(langData);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Either builds the adapter straight away from the local copy, or does so later when the
     * request returns, so the adapter stays null until a list exists.
     */
    public void loadLanguages() {
        recyclerView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        languages = DeviceLayoutHelper.loadLanguages(LangSelectAct.this, "LanguageSelectList");

        if (languages != null && languages.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);

            String savedIds = preferences.getString("LANGUAGE_DEFAULT");


            // An empty stored string is skipped by the length check below, so Integer.parseInt
            // never sees an empty part.
            String [] savedIdParts = savedIds.split(",");

            for (int i = 0; i < languages.size(); i++) {



                if(savedIds.length() != 0){

                    for (int j = 0; j < savedIdParts.length; j++) {
                        int savedId = Integer.parseInt(savedIdParts[j]);

                        // The Integer id is unboxed for this comparison, so it compares values
                        // rather than object identity.
                        if (languages.get(i).getId() == savedId) {

                            languages.get(i).setSelected(true);

                        }
                    }

                }

            }

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new LanguageAdapter(LangSelectAct.this, languages, true, LangSelectAct.this);
            recyclerView.setAdapter(adapter);

            // A non-empty local copy means no network request is made on this visit.
            return;
        }

        VideoApi service = ApiClient.getClient().create(VideoApi.class);
        Call<JsonObject> call = service.getLanguages();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parse(response.body()).isSuccess()) {
                    languages = new ArrayList<Language>();

                    List<Language> serverLanguages = ResponseParser.parseLanguages(response.body().getAsJsonObject());

                    for (int i = 0; i < serverLanguages.size(); i++) {
                        // The "All" entry is added only alongside the first server language, so an
                        // empty server list gives an empty grid with no "All" entry.
                        if (i == 0) {
                            Language allLanguage = new Language();
                            allLanguage.setId(0);
                            allLanguage.setLanguage(getString(R.string.txt_all));
                            languages.add(allLanguage);

                        }
                        languages.add(serverLanguages.get(i));
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);

                    //store into prefs
                    DeviceLayoutHelper.saveLanguagePrefs(LangSelectAct.this, languages, "LanguageSelectList");
                    String savedIds = preferences.getString("LANGUAGE_DEFAULT");
                    String [] savedIdParts = savedIds.split(",");

                    for (int i = 0; i < languages.size(); i++) {

                        if(savedIds.length() != 0){

                            for (int j = 0; j < savedIdParts.length; j++) {
                                int savedId = Integer.parseInt(savedIdParts[j]);

                            if(languages.get(i).getId() == savedId) {

                                languages.get(i).setSelected(true);

                                }
                            }
                        }

                    }

                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new LanguageAdapter(LangSelectAct.this, languages, true,LangSelectAct.this);
                    recyclerView.setAdapter(adapter);

                } else {
                    // A rejected response or a network failure hides both the list and the loader,
                    // leaving the adapter null.
                    recyclerView.setVisibility(View.GONE);
                    loader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                loader.setVisibility(View.GONE);

            }
        });

    }



    @Override
    public void onLanguageClick(Language language) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lang_app);

        // Preferences must exist before loadLanguages reads the stored ids, and the views before
        // anything is shown. Listeners come last, and the select handler tolerates the adapter
        // still being null.
        preferences = new AppPreferences(getApplicationContext());
        initViews();
        loadLanguages();
        setListeners();

    }

}
