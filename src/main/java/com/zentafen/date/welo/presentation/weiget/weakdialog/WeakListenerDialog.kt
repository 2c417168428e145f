/*
 * Behaves as a plain Dialog, except that each cancel, dismiss and show listener is passed through
 * WeakDialogListeners before it reaches Dialog. CustomHeightBottomSheetDialog handles its
 * listeners the same way.
 */
package com.zentafen.date.welo.presentation.weiget.weakdialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

/**
 * 以弱引用包装监听器的Dialog，防内存泄露
 */
class WeakListenerDialog: Dialog {
    /**
     * Only the themed constructor is provided, so every instance needs a theme resource id.
     */
    constructor(context: Context, themeResId: Int): super(context, themeResId)

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        super.setOnCancelListener(WeakDialogListeners.wrapCancelListener(listener))
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(WeakDialogListeners.wrapDismissListener(listener))
    }

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        super.setOnShowListener(WeakDialogListeners.wrapShowListener(listener))
    }
}
