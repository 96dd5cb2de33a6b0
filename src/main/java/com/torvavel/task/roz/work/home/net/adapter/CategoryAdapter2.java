/*
 * Shows a list of categories as tiles, each with a title and an image loaded by Glide, and reports
 * taps to the OnVideoClickListener given to the constructor. The caller owns the list and the
 * listener. VideoAdapter builds one of these for each category row it binds and passes in its own
 * category list.
 */
package com.torvavel.task.roz.work.home.net.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Category;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.roz.work.home.net.api.OnVideoClickListener;

import com.bumptech.glide.RequestBuilder;

import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder> {
    /**
     * The list is kept by reference, so a caller's later changes show on the next bind;
     * getItemCount and onBindViewHolder both index it by adapter position.
     */
    List<Category> categories;
    Activity activity;
    OnVideoClickListener itemClickListener;

    public CategoryAdapter2(Activity activity, List<Category> categoryList, OnVideoClickListener clickListener) {
        this.activity = activity;
        categories = categoryList;
        itemClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against viewGroup with attachToRoot false lets the parent's layout params
        // apply while RecyclerView does the attaching.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pop_cate_app, viewGroup, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
        categoryViewHolder.titleView.setText(categories.get(position).getTitle());
        // The stored image base URL is joined to each category's media path; if no base URL has
        // been stored the default is an empty string, so the path alone is requested.
        String baseUrl = AppPreferences2.getInstance().getString("baseUrlImage", "");
        String url = categories.get(position).getMediaTable().getUrl();
        // The placeholder shows until the load completes; the chain then centre-crops, asks for a
        // half-size thumbnail and uses Glide's automatic disk cache before loading into the tile's
        // ImageView.
        RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(activity).load(baseUrl + url).placeholder(R.drawable.fun_lyrical_bg_trans);
        RequestBuilder croppedRequest = (RequestBuilder) requestBuilder.centerCrop();
        croppedRequest.thumbnail(0.5f);
        RequestBuilder cachedRequest = (RequestBuilder) croppedRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);
        cachedRequest.into(categoryViewHolder.thumbnail);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * These field initialisers run after super(itemView) has set itemView, so the lookups find
         * the inflated tile's views.
         */
        ImageView thumbnail = itemView.findViewById(R.id.iv_category);
        TextView titleView = itemView.findViewById(R.id.mTvLanguage);

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the tile's index in categories, which the caller
                    // uses to look the category up.
                    itemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }
}
