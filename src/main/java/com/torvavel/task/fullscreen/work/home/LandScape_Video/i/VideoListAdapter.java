/*
 * Turns each Video in the list into a row whose layout follows the Video's own type: 4 inflates
 * the ad layout and starts AdLoader2 on its ad_view, 5 the loading row, 0 a portrait grid cell,
 * and any other value a landscape row. Thumbnail heights are fixed when a holder is created, from
 * the screen width given to the constructor. Binding fills only VideoHolder rows with the title
 * and a Glide-loaded image, so ad and loading rows keep whatever they showed at creation. A click
 * on a video row reports its adapter position to the listener, with isSelected always false.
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
import com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader2;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.k.Video;

import java.util.ArrayList;

/**
 * Rows of a video list: type 0 a portrait grid cell, 1/16 (and any other video type) a full-width
 * landscape row, 4 an ad cell, 5 the loading row.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnVideoClickListener {
        void onVideoClick(int position, boolean isSelected);

        void onLoadMore();
    }

    private final int videoType;
    private final int screenWidthPx;
    private final Activity activity;
    private final ArrayList<Video> videos;
    private final int identifier;
    private final OnVideoClickListener listener;

    public VideoListAdapter(int videoType, int screenWidthPx, Activity activity, ArrayList<Video> videos, int identifier,
                            OnVideoClickListener listener) {
        this.videoType = videoType;
        this.screenWidthPx = screenWidthPx;
        this.activity = activity;
        this.videos = videos;
        this.identifier = identifier;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is read straight from the Video, so marker entries (ad, loading) and real
        // videos share one list and one position space.
        return videos.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 4) {
            View view = inflater.inflate(R.layout.item_video_ad, parent, false);
            // The ad starts loading once, when the holder is created; a recycled ad holder is
            // bound again without a new AdLoader2.
            new AdLoader2(activity, view.findViewById(R.id.ad_view));
            return new RecyclerView.ViewHolder(view) { };
        }
        if (viewType == 5) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading, parent, false)) { };
        }
        if (viewType == 0) {
            VideoHolder holder = new VideoHolder(inflater.inflate(R.layout.item_video_grid, parent, false));
            // Grid cells are half the screen wide in a 9:16 portrait frame: with a width of 1080
            // this gives 1080 / 2 = 540, then 540 * 16 / 9 = 960.
            holder.imgThumb.getLayoutParams().height = screenWidthPx / 2 * 16 / 9;
            return holder;
        }
        VideoHolder holder = new VideoHolder(inflater.inflate(R.layout.item_video_list, parent, false));
        // A full-width 16:9 frame in integer math: with a width of 1080 this gives 1080 * 9 / 16 =
        // 607, because the .5 is dropped.
        holder.imgThumb.getLayoutParams().height = screenWidthPx * 9 / 16;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad and loading holders are anonymous ViewHolders, so this check skips binding for them.
        if (holder instanceof VideoHolder) {
            Video video = videos.get(position);
            ((VideoHolder) holder).txtTitle.setText(video.getTitle());
            Glide.with(activity).load(video.getImage()).placeholder(R.drawable.placeholder_video)
                    .into(((VideoHolder) holder).imgThumb);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;
        final TextView txtTitle;

        VideoHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);
            txtTitle = view.findViewById(R.id.txtTitle);
            // The position is read at click time rather than captured at creation, so a holder
            // that is rebound to another row reports its current row.
            view.setOnClickListener(v -> listener.onVideoClick(getAdapterPosition(), false));
        }
    }
}
