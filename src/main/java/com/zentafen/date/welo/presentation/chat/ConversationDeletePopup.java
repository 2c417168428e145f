/*
 * Shows a popup built from the pop_conversion_delete layout with two actions, delete and unmatch.
 * Each tap is forwarded to an OnDeleteListener that the caller sets. The popup fades in and out
 * using the base class's default alpha animation. On dismissal it drops the listener and calls
 * onDestroy, so taps can no longer reach the caller after that.
 */
package com.zentafen.date.welo.presentation.chat;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.basepopwindow.basepopup.BasePopupWindow;
import com.zentafen.date.welo.R;

public class ConversationDeletePopup extends BasePopupWindow {
    /**
     * Null until setDeleteListener is called, and cleared again in onDismiss.
     */
    private ConversationDeletePopup.OnDeleteListener deleteListener;

    public ConversationDeletePopup(Context context) {
        super(context);
    }


    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultAlphaAnimation(false);
    }


    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultAlphaAnimation(true);

    }


    @Override
    public void onDismiss() {
        super.onDismiss();
        deleteListener = null;
        onDestroy();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_conversion_delete);
    }


    public void setDeleteListener(ConversationDeletePopup.OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);

        // The handlers only forward taps to the listener; neither one dismisses the popup, so
        // closing it is up to the listener.
        TextView tvDelete = contentView.findViewById(R.id.tv_delete);
        TextView tvUnmatche = contentView.findViewById(R.id.tv_unmatche);
        tvDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards against a listener that was never set or that onDismiss has already
                // cleared.
                if (deleteListener != null) {
                    deleteListener.onDeleteClicked();
                }
            }
        });

        tvUnmatche.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onUnmatchClicked();
                }
            }
        });
    }


    public interface OnDeleteListener {
        void onDeleteClicked();

        void onUnmatchClicked();
    }


}
