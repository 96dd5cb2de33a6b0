package com.torvavel.task.roz.work.home.net.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Category;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FindSAct;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader2;
import com.torvavel.task.fullscreen.work.home.R;

import d.d.a.c_2;
import d.d.a.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Category list. Entries titled "com.facebook.katana" become ad rows with view type 1, and all
 * others are category rows with type 2.
 */
public class CategoryAdapter extends RecyclerView.g_2<RecyclerView.d0> {
   private Activity activity;
   private List<Category> categories = new ArrayList<>();

   public CategoryAdapter(List<Category> list, Activity activity) {
      this.categories = list;
      this.activity = activity;
   }

   @Override
   public int a() {
      return this.categories.size();
   }

   @Override
   public RecyclerView.d0 b(ViewGroup viewGroup, int viewType) {
      // View type 1 inflates the ad layout and every other type inflates the category layout.
      return viewType == 1 ? new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cate_ads, viewGroup, false)) : new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cate, viewGroup, false));
   }

   @Override
   public int b(int position) {
      // The title comparison ignores case, and getTitle must not return null.
      return ((Category)this.categories.get(position)).getTitle().equalsIgnoreCase("com.facebook.katana") ? 1 : 2;
   }

   @Override
   public void b(RecyclerView.d0 holder, int position) {
      // Ad rows bind nothing here because their content is loaded once, when the holder is
      // created.
      if (holder.h() == 2) {
         CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
         categoryViewHolder.title.setText(((Category)this.categories.get(position)).getTitle());
         // The image URL is the stored "baseUrlImage" prefix followed by the category's media
         // path.
         String string = AppPreferences2.getInstance().getString("baseUrlImage", "");
         ((j)((j)((j)((j)c_2.e(this.activity.getApplicationContext()).a(string + ((Category)this.categories.get(position)).getMediaTable().getUrl()).a(R.drawable.placeholder_category)).b(R.drawable.placeholder_category)).b()).a(com.bumptech.glide.load.n.j.b)).a(categoryViewHolder.image);
         // Title and image open the same search screen with the category's id and title. The list
         // is read at the position captured when the row was bound.
         categoryViewHolder.title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               Intent intent = new Intent(CategoryAdapter.this.activity, FindSAct.class);
               intent.putExtra("id", ((Category)CategoryAdapter.this.categories.get(position)).getId());
               intent.putExtra("title", ((Category)CategoryAdapter.this.categories.get(position)).getTitle());
               CategoryAdapter.this.activity.startActivity(intent);
               CategoryAdapter.this.activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
         });
         categoryViewHolder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               Intent intent = new Intent(CategoryAdapter.this.activity, FindSAct.class);
               intent.putExtra("id", ((Category)CategoryAdapter.this.categories.get(position)).getId());
               intent.putExtra("title", ((Category)CategoryAdapter.this.categories.get(position)).getTitle());
               CategoryAdapter.this.activity.startActivity(intent);
               CategoryAdapter.this.activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
         });
      }
   }

   private class AdViewHolder extends RecyclerView.d0 {
      public AdViewHolder(View view) {
         super(view);
         // One ad loader per holder, so a recycled ad holder keeps the ad it first loaded.
         new AdLoader2(CategoryAdapter.this.activity, (LinearLayout)view.findViewById(R.id.ad_view));
      }
   }

   public static class CategoryViewHolder extends RecyclerView.d0 {
      /**
       * Field initialisers run after super(view) has stored the item view, so the lookups can find
       * the child views.
       */
      private ImageView image = (ImageView)this.a.findViewById(R.id.iv_category);
      private TextView title = (TextView)this.a.findViewById(R.id.text_view_item_category);

      public CategoryViewHolder(View view) {
         super(view);
      }
   }
}
