/*
 * Shows one category's items as a two-column grid, loaded through VideoRepository.loadCategories
 * for the category number kept in the fragment arguments. onCreateView inflates the layout, reads
 * the category and runs initViews before the first loadData, because loadData and its callbacks
 * use the views that initViews finds. Each successful load replaces the contents of the items
 * list, inserts an ad row at index 6 once there are more than six entries, and notifies the
 * adapter. Swipe-to-refresh and the retry card both reload. A running sum of scroll deltas tells
 * the parent fragment whether the grid is scrolled down or back at the top.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvavel.task.fullscreen.work.home.LandScape_Video.i.CategoryAdapter;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.CategoryItem;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.l.VideoRepository;
import com.torvavel.task.roz.work.home.net.api.NetworkUtil;
import com.torvavel.task.fullscreen.work.home.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment {
    private View rootView;
    private AVLoadingIndicatorView loadingIndicator;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the loaded categories plus any inserted ad row; the span lookup indexes it by grid
     * position, and onError checks its size to decide whether to show the error screen.
     */
    private ArrayList<CategoryItem> items = new ArrayList<>();
    private TextView errorText;
    private CardView retryCard;
    private ImageView errorImage;
    private CategoryAdapter adapter;
    /**
     * Defaults to 0 until onCreateView reads it from the arguments; initViews passes it to the
     * adapter, so it must be set first.
     */
    private int category = 0;
    /**
     * Sum of every vertical dy reported since the view was created or last refreshed; for example,
     * scrolling down 120 and back up 120 returns it to 0.
     */
    private int scrollOffset = 0;
    private void initViews(){
        recyclerView= rootView.findViewById(R.id.recyclerCategories);
        adapter=new CategoryAdapter(category,getActivity(),items);
         recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        swipeRefresh= rootView.findViewById(R.id.swipeToRefresh);
        // Ad rows span both grid columns
        ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                CategoryItem categoryItem = items.get(position);
                // For example, 9 loaded items become 10 entries with the ad at index 6, so the
                // rows hold entries 0-1, 2-3, 4-5, the ad alone, 7-8, then 9.
                return categoryItem.getViewType() == CategoryAdapter.AD_TYPE ? 2 : 1;
            }
        });
        loadingIndicator = rootView.findViewById(R.id.avLoadData);
        // All four status views start hidden; loadData decides what to show.
        loadingIndicator.setVisibility(View.GONE);
        errorText = rootView.findViewById(R.id.txtError);
        errorText.setVisibility(View.GONE);
        retryCard = rootView.findViewById(R.id.btnRetry);
        retryCard.setVisibility(View.GONE);
        errorImage = rootView.findViewById(R.id.imgError);
        errorImage.setVisibility(View.GONE);
    }

    /**
     * anim is false for swipe-to-refresh, whose own spinner already shows progress, and true for
     * the first load and for retry.
     */
    private void loadData(boolean anim){
        if (anim){
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        errorText.setVisibility(View.GONE);
        retryCard.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        VideoRepository.getInstance().loadCategories(category, new VideoRepository.DataCallback() {
            @Override
            public void onError(String error) {
                // Items already on screen stay; the error image, text and retry button appear only
                // when nothing has been loaded, though the message text is set in both cases.
                if (items.size() <= 0) {
                    errorText.setVisibility(View.VISIBLE);
                    retryCard.setVisibility(View.VISIBLE);
                    errorImage.setVisibility(View.VISIBLE);
                }
                // The repository's message is shown only while connected; otherwise a fixed
                // offline message replaces it.
                if (NetworkUtil.isConnected()) {
                    errorText.setText(error);
                } else {
                    errorText.setText("No internet");
                }
                loadingIndicator.setVisibility(View.GONE);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onLoaded(final ArrayList<CategoryItem> categories) {
                // Posting to the RecyclerView puts the list change and the adapter notification
                // together on the main thread.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingIndicator.setVisibility(View.GONE);
                        // Clearing before adding keeps a refresh from duplicating entries.
                        items.clear();
                        items.addAll(categories);
                        // Insert an ad row after the first six items
                        if (items.size() > 6) {
                            CategoryItem ad = new CategoryItem();
                            ad.setViewType(CategoryAdapter.AD_TYPE);
                            items.add(6, ad);
                        }
                        adapter.notifyDataSetChanged();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                });
            }
        });
    }

    private void notifyParentScroll() {
        try {
            // If the parent fragment is not a CategoryHost, the cast throws. The catch prints it
            // and scrolling goes on with no host notification.
            CategoryHost host = (CategoryHost) getParentFragment();
            // A positive sum means the grid is below its top; zero or negative counts as the top.
            if (scrollOffset > 0) {
                host.onScrolledDown();
            } else {
                host.onScrolledToTop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The category is stored in a field and in the fragment arguments, from which a fragment that
     * the system recreates takes it back. It is used by the adapter and
     * by loadCategories.
     */
    public static CategoriesFragment newInstance(int category) {
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.category = category;
        Bundle args = new Bundle();
        args.putInt("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        // Reading the category from the arguments restores it when the system recreates the
        // fragment without newInstance setting the field.
        category = getArguments().getInt("category");
        initViews();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Zeroes the sum so counting starts again from zero after a refresh.
                scrollOffset=0;
                loadData(false);
            }
        });
        loadData(true);
        retryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadData(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll event updates the sum and then notifies the parent, so the host
                // hears about each movement.
                scrollOffset = scrollOffset + dy;
                notifyParentScroll();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return rootView;
    }
}
