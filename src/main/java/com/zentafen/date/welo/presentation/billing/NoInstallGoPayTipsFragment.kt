/*
 * Shows a plain tip dialog from fragment_no_install_gopay whose OK text closes it. The listener is
 * attached in onViewCreated, once the inflated view exists.
 */
package com.zentafen.date.welo.presentation.billing

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog

class NoInstallGoPayTipsFragment : DialogFragment() {
    private fun initListeners() {
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Allowing state loss lets OK close the dialog even after the host has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A touch outside does nothing, but back press still closes the dialog because
        // isCancelable is true.
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = true
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_no_install_gopay, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
