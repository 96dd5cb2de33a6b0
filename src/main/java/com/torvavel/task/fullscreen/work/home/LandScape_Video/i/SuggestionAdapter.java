/*
 * Lists suggestion Videos using only their titles, and bolds the first place the current query
 * appears in each one. setQuery only stores the text, and the bold is applied at bind time, so the
 * caller must notify after changing the query or the list before rows change. A tap passes the
 * Video at the row's current position to the listener.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.i;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.Video;

import java.util.ArrayList;
import java.util.Locale;

/** Search suggestions, the typed text shown in bold inside each. */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionHolder> {

    public interface OnSuggestionClickListener {
        void onSuggestionClick(Video video);
    }

    private final Activity activity;
    private final ArrayList<Video> suggestions;
    private final OnSuggestionClickListener listener;
    /**
     * Starts empty, so no text is bolded before the first setQuery.
     */
    private String query = "";

    public SuggestionAdapter(Activity activity, ArrayList<Video> suggestions, OnSuggestionClickListener listener) {
        this.activity = activity;
        this.suggestions = suggestions;
        this.listener = listener;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggestionHolder(LayoutInflater.from(activity).inflate(R.layout.item_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(SuggestionHolder holder, int position) {
        String title = suggestions.get(position).getTitle();
        SpannableString text = new SpannableString(title);
        // Both strings are lowercased with Locale.ROOT so case is ignored: title "Funny Cats" with
        // query "cat" gives start 6, and "Cat" is bolded from 6 to 9.
        int start = title.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        // start is -1 when the query is absent; an empty query would match at 0 with nothing to
        // bold, so the length check skips that case.
        if (start >= 0 && query.length() > 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.txtSuggestion.setText(text);
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    class SuggestionHolder extends RecyclerView.ViewHolder {
        final TextView txtSuggestion;

        SuggestionHolder(View view) {
            super(view);
            txtSuggestion = view.findViewById(R.id.txtSuggestion);
            // The click reads the list at the row's current position, not the position it had when
            // bound.
            view.setOnClickListener(v -> listener.onSuggestionClick(suggestions.get(getAdapterPosition())));
        }
    }
}
