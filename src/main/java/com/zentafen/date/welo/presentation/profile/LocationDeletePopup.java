/*
 * Shows a popup, built from the pop_location_delete layout, that fades in and out and passes taps
 * on its delete text to a listener set by the caller. The click handler is attached when the
 * content view is created. On dismiss the listener is cleared and onDestroy is called.
 */
package com.zentafen.date.welo.presentation.profile;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.basepopwindow.basepopup.BasePopupWindow;
import com.zentafen.date.welo.R;

public class LocationDeletePopup extends BasePopupWindow {
    public LocationDeletePopup(Context context) {
        super(context);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // false picks the hiding fade; onCreateShowAnimation passes true for the showing fade.
        return getDefaultAlphaAnimation(false);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Clearing the listener releases the caller's object, and a tap that arrives late then
        // does nothing because the click handler checks for null.
        deleteListener = null;
        onDestroy();
    }


    private LocationDeletePopup.OnDeleteClickListener deleteListener;

    public void setOnDeleteClickListener(LocationDeletePopup.OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;

    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // The handler reads deleteListener at tap time rather than at creation, so a listener set
        // after the view exists is still used.
        contentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onClick();
                }
            }
        });
    }

    // Popup content layout
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_location_delete);
    }

    public interface OnDeleteClickListener {
        void onClick();
    }
}
