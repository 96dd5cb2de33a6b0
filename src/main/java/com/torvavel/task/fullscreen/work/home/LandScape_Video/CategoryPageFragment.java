/*
 * Builds one video type's page from the "type" argument: onViewCreated nests a CategoriesFragment
 * for that type and wires two links that open SearchByValueActivity with the same type. The search
 * card sends only the type, while the "All videos" link adds mode 13 and the all-videos title. As
 * a CategoryHost it raises the search card's elevation when the grid leaves its top and flattens
 * it again at the top. Create it with newInstance, because onViewCreated reads the type from the
 * arguments bundle.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.torvavel.task.fullscreen.work.home.R;

/**
 * One video type's page: a search card, an "All videos" link and the category grid below them.
 */
public class CategoryPageFragment extends Fragment implements CategoryHost {
    /**
     * Read from the arguments in onViewCreated, then handed to the grid and to both search
     * intents.
     */
    private int type;
    /**
     * The host callbacks change this card, so they rely on onViewCreated having run.
     */
    private CardView cardSearch;

    /**
     * The type goes in the arguments because the framework restores them when it re-creates the
     * fragment.
     */
    public static CategoryPageFragment newInstance(int type) {
        CategoryPageFragment fragment = new CategoryPageFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments from newInstance; a fragment created with no arguments has no bundle to
        // read.
        type = getArguments().getInt("type");
        // The grid is added anew with every view.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.categoryContainer, CategoriesFragment.newInstance(type)).commit();
        cardSearch = view.findViewById(R.id.cardSearch);
        cardSearch.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SearchByValueActivity.class);
            intent.putExtra("extra_video_indentifyer", type);
            startActivity(intent);
        });
        view.findViewById(R.id.txtAllVideos).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SearchByValueActivity.class);
            // Mode 13 lists every video of the type under the all-videos title; category cells
            // send mode 12 with a search value instead.
            intent.putExtra("extra_identifyer", 13);
            intent.putExtra("extra_searched_image_title", getString(R.string.all_videos));
            intent.putExtra("extra_video_indentifyer", type);
            startActivity(intent);
        });
    }

    @Override
    public void onScrolledDown() {
        // Eight density-independent pixels converted to pixels, which setCardElevation expects: at
        // density 2.0 that is 16 px.
        cardSearch.setCardElevation(8 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onScrolledToTop() {
        cardSearch.setCardElevation(0);
    }
}
