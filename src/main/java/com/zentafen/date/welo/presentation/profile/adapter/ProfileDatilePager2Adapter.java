/*
 * Pages through profile photo URLs and loads each one with GlidePicPreloadManager. For each photo
 * it picks one of two load modes from MediaUnlockRecords and the lockOverlay flag. Photos that
 * pass the check also show a delete button. Taps on a photo or on the delete button go to a
 * listener by position. The no-argument constructor leaves an empty list and the overlay off, and
 * the class has no setter to change either afterwards.
 */
package com.zentafen.date.welo.presentation.profile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.date.welo.R;
import com.zentafen.date.welo.presentation.keyboard.MediaUnlockRecords;
import com.rentavik.architecture.core.image.GlidePicPreloadManager;
import com.rentavik.tecentim.config.Constants;

import java.util.ArrayList;
import java.util.List;

public class ProfileDatilePager2Adapter extends RecyclerView.Adapter<ProfileDatilePager2Adapter.PagerViewHolder> {
    private List<String> urls = new ArrayList<>();

    @Override
    public int getItemCount() {
        return urls.size();
    }

    /**
     * When true, every photo takes the second branch in onBindViewHolder, whatever the unlock
     * records say.
     */
    private boolean lockOverlay = false;

    public ProfileDatilePager2Adapter() {
    }

    public ProfileDatilePager2Adapter(List<String> urls, boolean lockOverlay) {
        // The caller's URL list is kept by reference, and the page count follows its size.
        this.urls = urls;
        this.lockOverlay = lockOverlay;
    }

    private OnPagerActionListener listener;

    public void setOnPagerActionListener(OnPagerActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProfileDatilePager2Adapter.PagerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profle_detail_pager2, viewGroup, false);

        return new PagerViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileDatilePager2Adapter.PagerViewHolder pagerViewHolder, int i) {
        // Both conditions must hold. canViewPhoto is given the URL, the position and
        // Constants.lockLimit, and lockOverlay must be false. For example, with lockOverlay true,
        // position 0 still loads with a final argument of false and its delete button is hidden.
        if (MediaUnlockRecords.canViewPhoto(urls.get(i), i, Constants.lockLimit) && !lockOverlay) {
            GlidePicPreloadManager.Companion.loadImage(pagerViewHolder.imageView, urls.get(i), R.color.voice_pressed, true);
            pagerViewHolder.deleteView.setVisibility(View.VISIBLE);
        } else {
            GlidePicPreloadManager.Companion.loadImage(pagerViewHolder.imageView, urls.get(i), R.color.voice_pressed, false);
            // GONE removes the delete button from layout as well as from view for photos that fail
            // the check.
            pagerViewHolder.deleteView.setVisibility(View.GONE);
        }
        // The listener is attached in both branches, but a GONE view gets no taps, so
        // onDeleteClick fires only for photos that passed the check.
        pagerViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteClick(i);
                }
            }
        });
        // Photo taps are reported for every page, whichever branch loaded it.
        pagerViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPhotoClick(i);
                }
            }
        });
    }

    public interface OnPagerActionListener {
        void onPhotoClick(int pos);

        void onDeleteClick(int pos);
    }

    static class PagerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ImageView deleteView;


        private PagerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131296970);
            deleteView = itemView.findViewById(R.id.iv_del);
        }
    }
}
