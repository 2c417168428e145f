/*
 * Shows a user's photo URLs as a row of thumbnails, one RoundedImageView per URL, and marks one of
 * them as selected with a thicker, fully white border. The owner passes in the list with
 * setPhotos, moves the highlight with setSelectedPosition and learns of taps through
 * PhotoClickListener. Both setters redraw every row, so the previous highlight is cleared in the
 * same pass. For each thumbnail, MediaUnlockRecords decides from the URL, its position and
 * Constants.lockLimit which way GlidePicPreloadManager loads the image.
 */
package com.zentafen.date.welo.presentation.find.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.date.welo.R;
import com.zentafen.date.welo.presentation.keyboard.MediaUnlockRecords;
import com.roundedimageview.RoundedImageView;
import com.rentavik.architecture.core.image.GlidePicPreloadManager;
import com.rentavik.tecentim.config.Constants;

import java.util.ArrayList;
import java.util.List;

public class CardInfoPhotoAdapter extends RecyclerView.Adapter<CardInfoPhotoAdapter.PhotoViewHolder> {
    /**
     * Starts empty, so getItemCount is zero before setPhotos; setPhotos stores the caller's list
     * itself rather than a copy.
     */
    private List<String> photos = new ArrayList<>();

    @Override
    public int getItemCount() {
        return photos.size();
    }

    private PhotoClickListener listener;
    /**
     * Index of the highlighted thumbnail; it is 0 by default, so the first photo is highlighted
     * until setSelectedPosition says otherwise.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface PhotoClickListener {
        void onPhotoClick(int position);
    }

    public void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_info_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        // The last loadImage argument is true only when canViewPhoto allows this URL at this
        // position; the colour resource is the same either way.
        boolean canShow = MediaUnlockRecords.canViewPhoto(photos.get(position), position, Constants.lockLimit);
        if (!canShow) {
            GlidePicPreloadManager.Companion.loadImage(holder.photoView, photos.get(position), R.color.voice_pressed, false);
        } else {
            GlidePicPreloadManager.Companion.loadImage(holder.photoView, photos.get(position), R.color.voice_pressed, true);
        }
        // Both branches set colour and width because rows are recycled, and a holder that last
        // showed the selected photo would otherwise keep its 2.0 border. Example: with
        // selectedPosition 1, row 1 gets white at 2.0, and rows 0 and 2 get white_75 at 1.0.
        if (position == selectedPosition) {
            holder.photoView.setBorderColor(ContextCompat.getColor(holder.photoView.getContext(), R.color.white));
            holder.photoView.setBorderWidth(2.0F);
        } else {
            holder.photoView.setBorderColor(ContextCompat.getColor(holder.photoView.getContext(), R.color.white_75));
            holder.photoView.setBorderWidth(1.0F);
        }
        // A tap reports the position captured when the row was bound; with no listener set, a tap
        // does nothing.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onPhotoClick(position);
            }
        });

    }

    /**
     * Looks up iv_photo once per inflated row, so binding reuses the stored view instead of
     * searching again.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView photoView;

        private PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
        }
    }
}
