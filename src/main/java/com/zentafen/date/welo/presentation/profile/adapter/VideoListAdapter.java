/*
 * Lays out a profile's videos as a row of square thumbnails, each loaded by Glide from a string in
 * the list. setItems swaps the whole list and rebinds everything. A tap passes the item's current
 * adapter position to the listener, if one is set.
 */
package com.zentafen.date.welo.presentation.profile.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The video row of a profile: one frame of each video, a tap reports its position.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public void setItems(List<String> items) {
        // The given list is kept as is, so later changes to it show only after another notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 100 dp in pixels: on a density of 2.0 each thumbnail is 200 by 200 px.
        int size = (int) (100 * parent.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Dark grey fill that shows until Glide has loaded the frame.
        view.setBackgroundColor(0xFF333333);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // The item view is always the ImageView made in onCreateViewHolder, so the cast holds.
        Glide.with(holder.itemView).load(items.get(position)).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when tapped, not when bound, so it follows later moves and is
            // RecyclerView.NO_POSITION (-1) if the item is gone; the listener is also checked at
            // tap time, so it may be set after binding.
            if (listener != null) listener.onItemClick(holder.getAdapterPosition());
        });
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        VideoViewHolder(@NonNull ImageView itemView) {
            super(itemView);
        }
    }
}
