/*
 * Lists Language entries as selectable rows and enforces the selection rules. Clicking id 0 clears
 * every other selection and selects list position 0. Clicking any other entry clears position 0,
 * and in single-select mode also clears the remaining entries. LanguageViewHolder sets the clicked
 * Language's flag first; onLanguageClick then adjusts the other flags, falls back to position 0
 * when nothing is left selected, redraws, and forwards the click to the outer listener.
 * getSelectedLanguages reads the resulting flags.
 */
package com.torvavel.task.roz.work.home.net.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;
import com.torvavel.task.fullscreen.work.home.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter implements LanguageViewHolder.OnLanguageClickListener {
   Activity activity;
   LanguageViewHolder.OnLanguageClickListener listener;
   private final List<Language> languages;
   private boolean multiSelect = false;

   public LanguageAdapter(LanguageViewHolder.OnLanguageClickListener listener, List<Language> list, boolean multiSelect, Activity activity) {
      this.listener = listener;
      this.multiSelect = multiSelect;
      this.activity = activity;
      // The list itself is copied, so its size is fixed here, but the Language objects are shared
      // with the caller.
      this.languages = new ArrayList<>();
      Iterator<Language> iterator = list.iterator();

      while(iterator.hasNext()) {
         Language language = iterator.next();
         this.languages.add(language);
      }

   }

   @Override
   public int getItemCount() {
      return this.languages.size();
   }

   /**
    * Collects the entries whose flag is set, in list order. The inner do-while skips unselected
    * entries and returns as soon as the iterator runs out.
    */
   public List<Language> getSelectedLanguages() {
      ArrayList<Language> selected = new ArrayList<>();
      Iterator<Language> iterator = this.languages.iterator();

      while (true) {
         Language language;
         do {
            if (!iterator.hasNext()) {
               return selected;
            }

            language = iterator.next();
         } while (!language.isSelected());

         selected.add(language);
      }
   }

   @Override
   public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      return new LanguageViewHolder(this.activity, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lang, viewGroup, false), this);
   }

   @Override
   public int getItemViewType(int position) {
      // Every row gets the same type: 2 in multi-select mode, 1 otherwise. LanguageViewHolder
      // reads this to decide whether a click may deselect.
      return this.multiSelect ? 2 : 1;
   }

   @Override
   public void onLanguageClick(Language clicked) {
      Iterator<Language> iterator;
      // The first entry stands for "all languages" and excludes every other choice
      if (clicked.getId() == 0) {
         // Clears every flag, then selects only list position 0.
         iterator = this.languages.iterator();
         while(true) {
            if (!iterator.hasNext()) {
                this.languages.get(0).setSelected(true);
                this.notifyDataSetChanged();
                break;

            }

            iterator.next().setSelected(false);
         }
      } else {
         // Position 0 is cleared whenever any other entry is clicked, in either mode.
         this.languages.get(0).setSelected(false);
         if (!this.multiSelect) {
            iterator = this.languages.iterator();
            while (iterator.hasNext()) {
               Language language = iterator.next();
               // In single-select mode every other selected entry is cleared. The clicked entry
               // keeps the flag the holder gave it, which in this mode is always true.
               if (!language.equals(clicked) && language.isSelected()) {
                  language.setSelected(false);
                  continue;
               }

               if (language.equals(clicked) && clicked.isSelected()) {
                  language.setSelected(true);
               }
            }

            this.notifyDataSetChanged();
         }

         this.notifyDataSetChanged();
      }

      // If the click left nothing selected, for example after deselecting the only chosen entry in
      // multi-select mode, position 0 is selected again, so at least one entry stays selected.
      boolean noneSelected = true;
      Iterator<Language> allLanguages = this.languages.iterator();
      while (allLanguages.hasNext()) {
         if (allLanguages.next().isSelected()) {
            noneSelected = false;
         }
      }

      if (noneSelected) {
         allLanguages = this.languages.iterator();

         while(true) {
            if (!allLanguages.hasNext()) {
               this.languages.get(0).setSelected(true);
               this.notifyDataSetChanged();
               break;
            }

            Language language = allLanguages.next();
            language.setSelected(false);
         }
      }

      // The outer listener runs only after all flags are settled and the adapter has been
      // notified.
      this.listener.onLanguageClick(clicked);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      LanguageViewHolder languageViewHolder = (LanguageViewHolder)holder;
      Language language = this.languages.get(position);
      languageViewHolder.nameView.setText(language.getLanguage());
      // The holder keeps the Language object itself, so its click changes this shared flag.
      // setChecked then colours the row and writes the same flag back.
      languageViewHolder.language = language;
      languageViewHolder.setChecked(languageViewHolder.language.isSelected());
   }
}
