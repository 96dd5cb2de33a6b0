/*
 * Holds one language row and keeps its look tied to its Language's selected flag. A tap on the
 * name sets or clears that flag and passes the Language to the listener. For LanguageAdapter, that
 * listener adjusts the other rows and calls notifyDataSetChanged, after which setChecked recolours
 * each rebound row. The language field is assigned during binding, so the click handler relies on
 * a bind having happened first.
 */
package com.torvavel.task.roz.work.home.net.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;
import com.torvavel.task.fullscreen.work.home.R;

public class LanguageViewHolder extends RecyclerView.ViewHolder {
   /**
    * Assigned by the adapter on each bind; both the click handler and setChecked read it.
    */
   Language language;
   OnLanguageClickListener listener;
   TextView nameView;

   public LanguageViewHolder(Activity activity, View view, OnLanguageClickListener listener) {
      super(view);
      AnimationUtils.loadAnimation(activity, R.anim.fun_app_fade_in);
      AnimationUtils.loadAnimation(activity, R.anim.fun_app_out);
      this.listener = listener;
      this.nameView = view.findViewById(R.id.mTvItemLanguage);
      this.nameView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View clicked) {
            // Only a row for which getItemViewType() returns 2, which LanguageAdapter gives in multi-select
            // mode, can be deselected by a click. Otherwise a click always selects.
            if (LanguageViewHolder.this.language.isSelected() && LanguageViewHolder.this.getItemViewType() == 2) {
               LanguageViewHolder.this.language.setSelected(false);
            } else {
               LanguageViewHolder.this.language.setSelected(true);
            }

            LanguageViewHolder.this.listener.onLanguageClick(LanguageViewHolder.this.language);
         }
      });
   }

   /**
    * Applies one colour pair to selected rows and another to unselected rows, then writes the flag
    * into the Language, so calling this also changes the data.
    */
   public void setChecked(boolean checked) {
      if (checked) {
         this.nameView.setBackgroundColor(Color.parseColor("#FF5E3A"));
         this.nameView.setTextColor(Color.parseColor("#FFFFFF"));
      } else {
         this.nameView.setBackgroundColor(Color.parseColor("#dedede"));
         this.nameView.setTextColor(Color.parseColor("#000000"));
      }

      this.language.setSelected(checked);
   }

   /**
    * Implemented by LanguageAdapter, which receives row clicks and forwards them to its own
    * listener of this type.
    */
   public interface OnLanguageClickListener {
      void onLanguageClick(Language language);
   }
}
