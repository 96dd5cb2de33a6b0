/*
 * Binds a list of CategoryItems to a grid in which each item's own view type picks its cell.
 * AD_TYPE items get the item_category_ad layout with its ad_view passed to AdLoader2; every other
 * type gets a CategoryHolder with a title and a Glide image. Tapping a category cell opens
 * SearchByValueActivity in mode 12 with the item's name as the search value, its title for display
 * and the adapter's category as the video type. The list belongs to the caller and is read by
 * position, so any change to it needs a notify call.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.i;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.SearchByValueActivity;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader2;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.CategoryItem;

import java.util.ArrayList;

/** Category cells of one video type; a cell opens that category's videos. */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items whose getViewType returns this value become ad cells; any other value makes a category
     * cell.
     */
    public static final int AD_TYPE = 1;

    /**
     * The video type sent on as "extra_video_indentifyer" when a cell is tapped.
     */
    private final int category;
    private final Activity activity;
    private final ArrayList<CategoryItem> items;

    public CategoryAdapter(int category, Activity activity, ArrayList<CategoryItem> items) {
        this.category = category;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == AD_TYPE) {
            View view = inflater.inflate(R.layout.item_category_ad, parent, false);
            // The container is handed over once, when the cell is created, not each time a
            // recycled cell is bound again.
            new AdLoader2(activity, view.findViewById(R.id.ad_view));
            // A plain holder: onBindViewHolder skips it because it is not a CategoryHolder.
            return new RecyclerView.ViewHolder(view) { };
        }
        return new CategoryHolder(inflater.inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad cells have nothing to bind, so only category cells are filled.
        if (holder instanceof CategoryHolder) {
            CategoryItem item = items.get(position);
            CategoryHolder cell = (CategoryHolder) holder;
            cell.txtCategory.setText(item.getTitle());
            Glide.with(activity).load(item.getImage()).into(cell.imgCategory);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        final ImageView imgCategory;
        final TextView txtCategory;

        CategoryHolder(View view) {
            super(view);
            imgCategory = view.findViewById(R.id.imgCategory);
            txtCategory = view.findViewById(R.id.txtCategory);
            view.setOnClickListener(v -> {
                // The position is read when the cell is tapped, so it follows any changes to the
                // list since binding.
                CategoryItem item = items.get(getAdapterPosition());
                Intent intent = new Intent(activity, SearchByValueActivity.class);
                intent.putExtra("extra_identifyer", 12);
                // The name is what the search matches, while the title is only shown on the
                // results screen.
                intent.putExtra("extra_search_value", item.getName());
                intent.putExtra("extra_searched_image_title", item.getTitle());
                intent.putExtra("extra_video_indentifyer", category);
                activity.startActivity(intent);
            });
        }
    }
}
