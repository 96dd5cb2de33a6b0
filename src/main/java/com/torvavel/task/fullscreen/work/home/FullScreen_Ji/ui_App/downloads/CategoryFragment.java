/*
 * Shows a two-column grid of categories and a horizontal strip of languages, both fetched over the
 * network. onCreateView inflates the layout and posts a task that binds the views, attaches the
 * listeners and calls loadData. loadData empties the shared lists and starts two asynchronous
 * requests. Each successful reply replaces its list and passes it to showCategories or
 * showLanguages, which build a new adapter and layout manager. Pull-to-refresh and the retry
 * button pass null to DeviceLayoutHelper under fixed keys and then reload, and tapping a language
 * opens FindS1Act.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Category;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FindS1Act;
import com.torvavel.task.roz.work.home.net.adapter.CategoryAdapter;
import com.torvavel.task.roz.work.home.net.adapter.LanguageListAdapter;
import com.torvavel.task.roz.work.home.net.api.ApiClient;
import com.torvavel.task.roz.work.home.net.api.OnVideoClickListener;
import com.torvavel.task.roz.work.home.net.api.ResponseParser;
import com.torvavel.task.roz.work.home.net.api.VideoApi;

import com.google.gson.JsonObject;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CategoryFragment extends BaseFragment
{
    /**
     * Inflated in onCreateView; bindViews looks up every other view from it.
     */
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView categoryRecycler;
    private Button retryButton;
    private LinearLayout errorLayout;
    private CategoryAdapter categoryAdapter;
    /**
     * Reassigned to each parsed reply, then rebuilt in place by showCategories with the extra
     * entries inserted.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Language strip and its adapter; a new adapter is created on each successful language load.
     */
    RecyclerView languageRecycler; LanguageListAdapter languageAdapter;
    private List<Language> languages = new ArrayList<>();

    public CategoryFragment()
    {
        // Required empty public constructor
    }

    /**
     * Must run before setListeners and loadData, because both use these fields and they stay null
     * until this is called.
     */
    private void bindViews(){

        languageRecycler = rootView.findViewById(R.id.mRecyclerViewLanguage);
        retryButton = rootView.findViewById(R.id.btn_try_again);
        swipeRefresh = rootView.findViewById(R.id.mSwipeRefreshCateFragment);
        errorLayout = rootView.findViewById(R.id.lin_page_error);
        categoryRecycler = rootView.findViewById(R.id.mRecyclerViewCateFragment);
    }
    /**
     * Both triggers do the same three steps: store null through the two DeviceLayoutHelper save
     * methods under their keys, then call loadData.
     */
    private void setListeners(){
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DeviceLayoutHelper.saveCategories(activity, null, "CategoryCategory");
                DeviceLayoutHelper.saveLanguageList(activity, null, "CategoryLanguage");
                loadData();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceLayoutHelper.saveCategories(activity, null, "CategoryCategory");
                DeviceLayoutHelper.saveLanguageList(activity, null, "CategoryLanguage");
                loadData();
            }
        });

    }


    /**
     * Only defers to super; loading is not tied to visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Starts two independent requests whose replies can arrive in either order. Either reply path
     * may turn the spinner off. A category reply whose status is not a success shows the error
     * screen.
     */
    public void loadData(){
        swipeRefresh.setRefreshing(true);
        categories.clear();
        // The shown lists are emptied here, so their adapters are told.
        if (categoryAdapter != null) categoryAdapter.notifyDataSetChanged();

            ApiClient.getClient().create(VideoApi.class)
                    .getCategories()
                    .enqueue(new retrofit2.Callback<JsonObject>() {
                        @Override
                        public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                            if (ResponseParser.parse(response.body()).isSuccess()) {
                                categories.clear();
                                // The field now points at the newly parsed list, and
                                // showCategories reads and rebuilds that list.
                                categories = ResponseParser.parseCategories(response.body().getAsJsonObject());
                                // An empty list goes to the error screen here; showCategories also
                                // sends a single category to the error screen.
                                if (categories.size() != 0) {
                                    showCategories();
                                }else {
                                    categoryRecycler.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                }
                            } else {
                                categoryRecycler.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                swipeRefresh.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                            // A network failure is handled like an unsuccessful status: grid
                            // hidden, error layout shown, spinner stopped.
                            categoryRecycler.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            swipeRefresh.setRefreshing(false);
                        }
                    });



        languages.clear();
        if (languageAdapter != null) languageAdapter.notifyDataSetChanged();

            ApiClient.getClient().create(VideoApi.class)
                    .getLanguages()
                    .enqueue(new retrofit2.Callback<JsonObject>() {
                        @Override
                        public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                            // Language results never show the error layout; on any failure path
                            // only the strip is hidden.
                            if (ResponseParser.parse(response.body()).isSuccess()) {
                                languages = ResponseParser.parseLanguages(response.body().getAsJsonObject());
                                if (languages.size() != 0) {
                                    languageRecycler.setVisibility(View.VISIBLE);
                                    showLanguages();
                                } else {
                                    languageRecycler.setVisibility(View.GONE);
                                }
                            } else {
                                languageRecycler.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                            languageRecycler.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                        }
                    });

    }
    /**
     * Needs at least two categories; with zero or one it shows the error layout instead.
     */
    public void showCategories(){
        if (categories.size() > 1) {
            Collection<Category> cates = new ArrayList<>();
            // Insert an extra entry before position 2 and then every six positions after it
            int count = 2;
            // With 10 categories, extras go in before original indices 2 and 8, and the next count
            // of 14 is never reached. The result has 12 items: c0, c1, X, c2 to c7, X, c8, c9.
            for (int i = 0; i < categories.size(); i++) {
                if (count == i) {
                    Category homeItem = new Category();
                    homeItem.setTitle("com.facebook.katana");
                    // count advances in original-list indices, not in positions of the growing
                    // cates collection.
                    count = count + 6;
                    cates.add(homeItem);
                    cates.add(categories.get(i));
                } else cates.add(categories.get(i));
            }

            // Copied back into categories so the list given to the adapter holds the merged order
            // that getSpanSize indexes into.
            categories.clear();
            categories.addAll(cates);
            // A new adapter and a new two-column layout manager replace the previous ones on every
            // load.
            categoryAdapter = new CategoryAdapter(categories, activity);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
            // Items of view type 1 span both columns
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Any other view type takes one column, so two regular items share a row.
                    if (categoryAdapter.getItemViewType(position)==1)return 2;
                    else return 1;
                }
            });
            categoryRecycler.setLayoutManager(layoutManager);
            categoryRecycler.setAdapter(categoryAdapter);
            categoryRecycler.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            categoryRecycler.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
        // Runs on both branches, so the spinner stops whether the grid or the error layout is
        // shown.
        swipeRefresh.setRefreshing(false);
    }
    public void showLanguages(){
        // A single language hides the strip just like an empty list does.
        if(languages.size() > 1){
            languageAdapter = new LanguageListAdapter(activity, languages, new OnVideoClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes into the languages list as it stands at click time. The tapped
                    // language's id and title are passed to FindS1Act.
                    Intent intent = new Intent(getContext(), FindS1Act.class);
                    intent.putExtra("id", languages.get(position).getId());
                    intent.putExtra("title", languages.get(position).getLanguage());
                    startActivity(intent);
                    // Set right after startActivity so the custom enter and exit animations apply
                    // to this transition.
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }
            });
            languageRecycler.setVisibility(View.VISIBLE);
            languageRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            languageRecycler.setItemAnimator(new DefaultItemAnimator());
            languageRecycler.setAdapter(languageAdapter);
            swipeRefresh.setRefreshing(false);
        }else {
            languageRecycler.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables menu callbacks, but onCreateOptionsMenu adds nothing of its own and
        // onOptionsItemSelected returns false for every item.
        setHasOptionsMenu(true);
    }

    /**
     * The orientation is stored under the "orientation" key; this fragment does not read it.
     */
    public static CategoryFragment newInstance(String orientation) {

        // Uses the empty constructor and passes data through arguments so the framework can
        // recreate the fragment.
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("orientation", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.frag_cate_app, container, false);


        // The Handler is bound to the calling main thread, so the runnable later runs on it.
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                bindViews();
                setListeners();
                loadData();
            }
        };
        // The views are bound 400 ms after onCreateView returns. Until then the listeners are not
        // attached and no request has been made.
        handler.postDelayed(r, 400);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item for other handlers to process.
        return false;
    }

}
