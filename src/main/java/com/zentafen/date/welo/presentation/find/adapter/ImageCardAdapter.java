/*
 * Supplies a MultiImageContainer with a fixed list of image URLs and loads the one at a given
 * index into the view through GlidePicPreloadManager. setLocked forces the restricted load for
 * every image, on top of the per-photo check that MediaUnlockRecords makes against
 * Constants.lockLimit. release has nothing to free.
 */
package com.zentafen.date.welo.presentation.find.adapter;

import android.view.View;
import android.widget.ImageView;

import com.zentafen.date.welo.R;
import com.zentafen.date.welo.presentation.find.imagecard.ImageCardSource;
import com.zentafen.date.welo.presentation.keyboard.MediaUnlockRecords;
import com.rentavik.architecture.core.image.GlidePicPreloadManager;
import com.rentavik.tecentim.config.Constants;

import java.util.List;

public class ImageCardAdapter implements ImageCardSource
{
    private List<String> images;
    public ImageCardAdapter(List<String> images) {
        this.images = images;
    }

    public void setLocked(boolean b) {
        locked = b;
    }

    private boolean locked = false;
    public List<String> getImages() {
        return images;
    }

    public int getCount() {
        return images.size();
    }

    public void bindView(View view, int index) {
        // The cast requires the container to be an ImageView, which MultiImageContainer is; index
        // must lie within getCount, or images.get throws.
        ImageView imageView = (ImageView)view;
        boolean canShow = MediaUnlockRecords.canViewPhoto(images.get(index), index, Constants.lockLimit);
        // The last loadImage argument is true only when the photo may be viewed and the adapter is
        // not locked. Example: a viewable photo still loads with false while locked is true.
        if(!canShow || locked) {
            GlidePicPreloadManager.Companion.loadImage(imageView, images.get(index), R.color.voice_pressed, false);
        }
        else {
            GlidePicPreloadManager.Companion.loadImage(imageView, images.get(index), R.color.voice_pressed, true);
        }
    }

    public void release() {
    }
}
