/*
 * Forwards dismiss events to a weakly held listener, and does nothing once the listener has been
 * collected or was null. The caller has to keep its own strong reference for events to arrive.
 */
package com.zentafen.date.welo.presentation.weiget.weakdialog.listener

import android.content.DialogInterface
import java.lang.ref.WeakReference

/**
 * The type Weak on dismiss listener.
 */
class WeakOnDismissListener(listener: DialogInterface.OnDismissListener?) :
    DialogInterface.OnDismissListener {
    private val listener: WeakReference<DialogInterface.OnDismissListener>

    override fun onDismiss(dialog: DialogInterface) {
        // The reference is read once so that collection cannot happen between the null check and
        // the call.
        val target = listener.get()
        if (target != null) {
            target.onDismiss(dialog)
        }
    }

    init {
        this.listener = WeakReference(listener)
    }
}
