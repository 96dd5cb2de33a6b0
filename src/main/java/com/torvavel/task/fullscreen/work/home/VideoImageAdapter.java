/*
 * Shows one row per drawable id, paired with the title at the same index, using the extraofferlist
 * layout. Tapping a row passes its position and false to the listener given through setListener.
 */
package com.torvavel.task.fullscreen.work.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class VideoImageAdapter extends RecyclerView.Adapter<VideoImageAdapter.ViewHolder> {

    /**
     * The two lists run in parallel. images sets the item count, so titles needs at least as many
     * entries.
     */
    ArrayList<Integer> images;
    ArrayList<String> titles;
    OnItemCheckedListener listener;

    public VideoImageAdapter(Context context, ArrayList<Integer> images, ArrayList<String> titles) {
        this.images = images;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Must be called before any row is tapped, because the click handler calls the listener
     * without a null check.
     */
    public void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    /** Called by ExtraBonus when the list scrolls; a row needs nothing then. */
    public void onListScrolled() {
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.icon.setImageResource(images.get(position));
        holder.title.setText(titles.get(position));

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when the row was bound.
                listener.onItemChecked(position, false);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.extraofferlist, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the icon, title and main container once per inflated row, so later binds reuse
     * them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        ImageView icon;
        TextView title;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            mainLayout = view.findViewById(R.id.main);
        }
    }
}
