/*
 * Shows profile photo previews and loads each URL with GlidePicPreloadManager in one of two modes
 * chosen by MediaUnlockRecords and the lockOverlay flag. Previews that pass the check show a
 * badge. Taps on the photo go to onPhotoClick and taps on the badge go to onUnlockClick, both by
 * position. The URL list and flag are fixed by the only constructor.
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

public class ProfileDatilePhotoPreviewAdapter extends RecyclerView.Adapter<ProfileDatilePhotoPreviewAdapter.PhotoPreviewViewHolder> {
    /**
     * The initializer is always replaced in the constructor by the list the caller passes, which
     * is kept by reference.
     */
    private List<String> photos = new ArrayList<>();

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * When true, every preview takes the second branch in onBindViewHolder, whatever the unlock
     * records say.
     */
    private boolean lockOverlay = false;

    public ProfileDatilePhotoPreviewAdapter(List<String> urls, boolean lockOverlay) {
        this.photos = urls;
        this.lockOverlay = lockOverlay;
    }

    private OnPhotoPreviewListener listener;

    public void setListener(OnPhotoPreviewListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProfileDatilePhotoPreviewAdapter.PhotoPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profle_detail_photo_preview, viewGroup, false);

        return new PhotoPreviewViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileDatilePhotoPreviewAdapter.PhotoPreviewViewHolder photoPreviewViewHolder, int i) {
        // Both parts must hold: canViewPhoto, given the URL, the position and Constants.lockLimit,
        // must return true, and lockOverlay must be false. For example, with lockOverlay false and
        // canViewPhoto false for position 3, that preview loads with a final argument of false and
        // no badge.
        if (MediaUnlockRecords.canViewPhoto(photos.get(i), i, Constants.lockLimit) && !lockOverlay) {
            GlidePicPreloadManager.Companion.loadImage(photoPreviewViewHolder.photoView, photos.get(i), R.color.voice_pressed, true);
            photoPreviewViewHolder.badgeView.setVisibility(View.VISIBLE);
        } else {
            GlidePicPreloadManager.Companion.loadImage(photoPreviewViewHolder.photoView, photos.get(i), R.color.voice_pressed, false);
            // GONE removes the badge from layout, so it takes no space and gets no taps.
            photoPreviewViewHolder.badgeView.setVisibility(View.GONE);
        }
        // The listener is attached in both branches, but only a visible badge can be tapped, so
        // onUnlockClick comes only from previews that passed the check.
        photoPreviewViewHolder.badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onUnlockClick(i);
                }
            }
        });
        // Photo taps are reported for every preview, whichever branch loaded it.
        photoPreviewViewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPhotoClick(i);
                }
            }
        });
    }

    public interface OnPhotoPreviewListener {
        void onPhotoClick(int pos);

        void onUnlockClick(int pos);
    }

    static class PhotoPreviewViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photoView;
        private final ImageView badgeView;

        private PhotoPreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            // The badge is found under the iv_del id, the same id the pager adapter uses for its
            // delete button.
            badgeView = itemView.findViewById(R.id.iv_del);
        }
    }
}
