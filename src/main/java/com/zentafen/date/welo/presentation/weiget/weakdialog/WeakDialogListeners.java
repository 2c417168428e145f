package com.zentafen.date.welo.presentation.weiget.weakdialog;

import android.content.DialogInterface;

import com.zentafen.date.welo.presentation.weiget.weakdialog.listener.WeakOnCancelListener;
import com.zentafen.date.welo.presentation.weiget.weakdialog.listener.WeakOnDismissListener;
import com.zentafen.date.welo.presentation.weiget.weakdialog.listener.WeakOnShowListener;

/**
 * Single shared instance behind a private constructor. Each wrap call returns a new wrapper, so
 * wrapping one listener twice yields two distinct objects.
 */
public final class WeakDialogListeners {

    public static final WeakDialogListeners instance = new WeakDialogListeners();

    private WeakDialogListeners() {
        // no instance
    }

    public static final WeakOnCancelListener wrapCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        return new WeakOnCancelListener(onCancelListener);
    }

    public static final WeakOnDismissListener wrapDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        return new WeakOnDismissListener(onDismissListener);
    }

    public static final WeakOnShowListener wrapShowListener(DialogInterface.OnShowListener onShowListener) {
        return new WeakOnShowListener(onShowListener);
    }
}
