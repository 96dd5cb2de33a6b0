/*
 * RecyclerView adapter that shows a list of VideoItem entries. It inflates a row per holder, and
 * on each bind Glide loads the item's video string into one image view and its image string into
 * another, and the name is set. A tap on the first image starts Playvideo with the video string as
 * an extra. The adapter holds the caller's list itself, and the item count is read from that
 * list's size.
 */
package com.torvavel.task.fullscreen.work.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    /**
     * Used for Glide, for inflating rows and for starting Playvideo.
     */
    Context context;
    public List<VideoItem> videos = new ArrayList<>();

    /**
     * The list is stored by reference, not copied.
     */
    public VideoAdapter(List<VideoItem> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int pos) {
        final VideoItem item = videos.get(pos);
        Glide.with(context).load(item.getVideo()).into(holder.thumbnailView);
        holder.nameText.setText(item.getName());
        Glide.with(context).load(item.getImage()).into(holder.imageView);
        // A new listener is set on every bind, replacing the one from the holder's previous item,
        // so a recycled row opens the video it currently shows.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent = new Intent(context, Playvideo.class);
                                                        intent.putExtra("video", item.getVideo());
                                                        context.startActivity(intent);
                                                    }
                                                });

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

       // The parent is given so the row's XML layout params apply, and attachToRoot is false
       // because RecyclerView attaches the view itself.
       View  v = LayoutInflater.from(context).inflate(R.layout.rvlist_layout, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView, imageView;
        TextView nameText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // urlimg receives the video string and img the image string in onBindViewHolder.
            thumbnailView = itemView.findViewById(R.id.urlimg);
            imageView = itemView.findViewById(R.id.img);
            nameText = itemView.findViewById(R.id.name);
        }
    }
}
