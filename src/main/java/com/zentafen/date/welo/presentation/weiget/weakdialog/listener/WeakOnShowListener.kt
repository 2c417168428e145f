/*
 * Forwards show events to a weakly held listener, and does nothing after it has been collected or
 * when it was null. Something else must keep the listener strongly reachable.
 */
package com.zentafen.date.welo.presentation.weiget.weakdialog.listener

import android.content.DialogInterface
import java.lang.ref.WeakReference

/**
 * The type Weak on show listener.
 */
class WeakOnShowListener(listener: DialogInterface.OnShowListener?) : DialogInterface.OnShowListener {
    private val listener: WeakReference<DialogInterface.OnShowListener?>

    override fun onShow(dialog: DialogInterface) {
        // The reference is read once into a local before the null check, so the check and the call
        // use the same object.
        val target = listener.get()
        if (target != null) {
            target.onShow(dialog)
        }
    }

    init {
        this.listener = WeakReference(listener)
    }
}
