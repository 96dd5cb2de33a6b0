/*
 * Shows each Video2 of a caller-owned list as a row with its title and an image Glide loads from
 * the file path, with a placeholder until that image arrives. A row tap passes the Video2 at the
 * row's current position to the listener given at construction. The list is not copied, so the
 * caller refreshes rows by changing that same list and then notifying.
 */
package com.torvavel.task.fullscreen.work.home.LandScape_Video.i;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.Video2;

import java.util.ArrayList;

/** Rows of the saved-files page: a frame of the file and its title. */
public class SavedVideoAdapter extends RecyclerView.Adapter<SavedVideoAdapter.SavedHolder> {

    public interface OnSavedClickListener {
        void onSavedClick(Video2 video);
    }

    private final Activity activity;
    private final ArrayList<Video2> videos;
    private final OnSavedClickListener listener;

    public SavedVideoAdapter(Activity activity, ArrayList<Video2> videos, OnSavedClickListener listener) {
        this.activity = activity;
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public SavedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SavedHolder(LayoutInflater.from(activity).inflate(R.layout.item_saved_video, parent, false));
    }

    @Override
    public void onBindViewHolder(SavedHolder holder, int position) {
        Video2 video = videos.get(position);
        holder.txtTitle.setText(video.getTitle());
        // Glide loads the image from the file path, and the placeholder stays if nothing can be
        // loaded.
        Glide.with(activity).load(video.getFilePath()).placeholder(R.drawable.placeholder_video).into(holder.imgThumb);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class SavedHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;
        final TextView txtTitle;

        SavedHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);
            txtTitle = view.findViewById(R.id.txtTitle);
            // The position is resolved when the row is tapped, so it matches the list as it is at
            // that moment.
            view.setOnClickListener(v -> listener.onSavedClick(videos.get(getAdapterPosition())));
        }
    }
}
