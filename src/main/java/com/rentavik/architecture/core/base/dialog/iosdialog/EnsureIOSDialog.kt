/*
 * Builds a two-button confirm dialog as a DialogFragment over the dialog_ensure_ios layout. The
 * texts are read from the fragment arguments when the view is created, and each button forwards
 * its click to the listener set beforehand.
 */
package com.rentavik.architecture.core.base.dialog.iosdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.rentavik.architecture.core.base.dialog.iosdialog.listener.OnBtnClickListener
import com.zentafen.date.welo.R

/**
 * A message with two buttons side by side. The arguments "message", "left" and "right" give the
 * texts; the listener hears the clicks and decides when to dismiss.
 */
class EnsureIOSDialog : DialogFragment() {
    /**
     * The listener is held only in this field and not in the arguments, so a dialog restored by
     * the system has no listener until it is set again.
     */
    private var listener: OnBtnClickListener? = null

    fun setOnBtnClickListener(listener: OnBtnClickListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_ensure_ios, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument yields null text, which leaves that view empty.
        view.findViewById<TextView>(R.id.tv_message).text = arguments?.getString("message")
        view.findViewById<TextView>(R.id.btn_left).apply {
            text = arguments?.getString("left")
            setOnClickListener { listener?.onLeftBtnClick() }
        }
        view.findViewById<TextView>(R.id.btn_right).apply {
            text = arguments?.getString("right")
            setOnClickListener { listener?.onRightBtnClick() }
        }
    }
}
