/*
 * Shows each Language's name as a plain row and reports taps to an OnVideoClickListener with the
 * row's layout position. It keeps no selection state. The list is kept by reference, and the
 * Activity constructor argument is not stored.
 */
package com.torvavel.task.roz.work.home.net.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.roz.work.home.net.api.OnVideoClickListener;

import java.util.List;

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageItemHolder> {
   List<Language> languages;
   OnVideoClickListener listener;

   public LanguageListAdapter(Activity activity, List<Language> list, OnVideoClickListener onVideoClickListener) {
      this.languages = list;
      this.listener = onVideoClickListener;
   }

   @Override
   public void onBindViewHolder(LanguageItemHolder holder, int position) {
      // Only the name is bound. The click needs no setup per bind, because the holder reads its
      // position when tapped.
      holder.languageName.setText(this.languages.get(position).getLanguage());
   }

   @Override
   public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      // Adds nothing beyond the base behaviour.
      super.onAttachedToRecyclerView(recyclerView);
   }

   @Override
   public int getItemCount() {
      return this.languages.size();
   }

   @Override
   public LanguageItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      return new LanguageItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_language_list, viewGroup, false));
   }

   public class LanguageItemHolder extends RecyclerView.ViewHolder {
      TextView languageName = this.itemView.findViewById(R.id.mTvLanguage);

      public LanguageItemHolder(View itemView) {
         super(itemView);
         // The listener is attached once per holder, so a recycled holder never collects extra
         // listeners.
         itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               // The position comes from getLayoutPosition() when the click happens, not from the position
               // captured at bind time.
               LanguageListAdapter.this.listener.onItemClick(view, LanguageItemHolder.this.getLayoutPosition());
            }
         });
      }
   }
}
