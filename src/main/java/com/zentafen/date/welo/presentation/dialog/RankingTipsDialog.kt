/*
 * Shows a static ranking tips layout in a titleless dialog that closes only through its close icon
 * or the back key.
 */
package com.zentafen.date.welo.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog

class RankingTipsDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), com.zentafen.date.welo.R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside touches are ignored while setCancelable(true) keeps the back key working, so
        // iv_close is the only in-layout way out.
        dialog.setCanceledOnTouchOutside(false)
        setCancelable(true)
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(com.zentafen.date.welo.R.layout.fragment_ranking_tips, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupIvClose()
    }

    private fun setupIvClose() {
        // dismissAllowingStateLoss lets the click close the dialog even if the activity's state
        // has already been saved.
        requireView().findViewById<ImageView>(com.zentafen.date.welo.R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
