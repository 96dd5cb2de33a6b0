/*
 * Shows Category items in a RecyclerView with two row kinds. An item whose title equals
 * "com.facebook.katana", ignoring case, becomes an ad row that starts AdLoader2 when its holder is
 * created. Every other item becomes a category row with a title and an image loaded by Glide from
 * the "baseUrlImage" preference joined with the item's media URL. Tapping either the title or the
 * image opens FindSAct with the category's id and title and applies a custom transition.
 */
package com.torvavel.task.roz.work.home.net.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Category;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FindSAct;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader2;
import com.torvavel.task.fullscreen.work.home.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private Activity activity;
   /**
    * The constructor replaces this initial list with the caller's list, which is kept by
    * reference, not copied.
    */
   private List<Category> categories = new ArrayList<>();

   public CategoryAdapter(List<Category> list, Activity activity) {
      this.categories = list;
      this.activity = activity;
   }

   @Override
   public int getItemCount() {
      return this.categories.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      // View type 1 inflates item_cate_ads; any other value inflates item_cate.
      return viewType == 1 ? new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cate_ads, viewGroup, false)) : new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cate, viewGroup, false));
   }

   @Override
   public int getItemViewType(int position) {
      // The row type comes from the data itself. A null title would throw here.
      return this.categories.get(position).getTitle().equalsIgnoreCase("com.facebook.katana") ? 1 : 2;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Ad rows need no binding, because their ad is set up once in the holder constructor.
      if (holder.getItemViewType() == 2) {
         CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
         categoryViewHolder.title.setText(this.categories.get(position).getTitle());
         // The prefix is read from preferences on every bind.
         String baseUrl = AppPreferences2.getInstance().getString("baseUrlImage", "");
         // The same placeholder drawable is shown while the image loads and when loading fails.
         Glide.with(this.activity.getApplicationContext()).load(baseUrl + this.categories.get(position).getMediaTable().getUrl()).error(R.drawable.placeholder_category).placeholder(R.drawable.placeholder_category).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC).into(categoryViewHolder.image);
         // The listener captures the position at bind time. If items move without the row being
         // rebound, a tap opens whatever category is now at that index.
         categoryViewHolder.title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               Intent intent = new Intent(CategoryAdapter.this.activity, FindSAct.class);
               intent.putExtra("id", CategoryAdapter.this.categories.get(position).getId());
               intent.putExtra("title", CategoryAdapter.this.categories.get(position).getTitle());
               CategoryAdapter.this.activity.startActivity(intent);
               CategoryAdapter.this.activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
         });
         // Performs the same navigation as the title click, so the image and the title behave
         // alike.
         categoryViewHolder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               Intent intent = new Intent(CategoryAdapter.this.activity, FindSAct.class);
               intent.putExtra("id", CategoryAdapter.this.categories.get(position).getId());
               intent.putExtra("title", CategoryAdapter.this.categories.get(position).getTitle());
               CategoryAdapter.this.activity.startActivity(intent);
               CategoryAdapter.this.activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
         });
      }
   }

   /**
    * An inner class, so it can reach the adapter's activity. The AdLoader2 instance is not stored
    * anywhere here.
    */
   private class AdViewHolder extends RecyclerView.ViewHolder {
      public AdViewHolder(View view) {
         super(view);
         new AdLoader2(CategoryAdapter.this.activity, view.findViewById(R.id.ad_view));
      }
   }

   public static class CategoryViewHolder extends RecyclerView.ViewHolder {
      /**
       * These lookups run as field initializers, which execute after super(view) has set itemView.
       */
      private ImageView image = this.itemView.findViewById(R.id.iv_category);
      private TextView title = this.itemView.findViewById(R.id.text_view_item_category);

      public CategoryViewHolder(View view) {
         super(view);
      }
   }
}
