/*
 * When clicked, dismisses the PopupDialog held in a Ref.ObjectRef; the element is read at click
 * time, so it must be set by then.
 */
package com.zentafen.date.welo.presentation.chat.chat

import android.view.View
import com.zentafen.date.welo.presentation.profile.widget.PopupDialog
import kotlin.jvm.internal.Ref

class DismissWidgetClickListener(private val dialogRef: Ref.ObjectRef<PopupDialog>) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogRef.element.dismiss()
    }
}
