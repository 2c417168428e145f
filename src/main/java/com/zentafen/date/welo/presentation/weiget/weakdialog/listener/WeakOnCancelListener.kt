/*
 * Forwards cancel events to a listener that it holds only weakly, so something else must keep that
 * listener reachable. After the listener is collected, or if it was null, onCancel does nothing.
 */
package com.zentafen.date.welo.presentation.weiget.weakdialog.listener

import android.content.DialogInterface
import java.lang.ref.WeakReference

/**
 * The type Weak on cancel listener.
 */
class WeakOnCancelListener(listener: DialogInterface.OnCancelListener?) : DialogInterface.OnCancelListener {
    private val listener: WeakReference<DialogInterface.OnCancelListener>

    override fun onCancel(dialog: DialogInterface) {
        // The reference is read once into a local, so the null check and the call use the same
        // object.
        val target = listener.get()
        if (target != null) {
            target.onCancel(dialog)
        }
    }

    init {
        this.listener = WeakReference(listener)
    }
}
