/*
 * Asks the user to confirm leaving the quick-call queue. The confirm button dismisses this dialog
 * and posts a quitVideoCallEvent on the default EventBus, which QuickDataWaitingDialog handles by
 * reporting the quit and closing itself. Cancel only dismisses this dialog and leaves the queue
 * running.
 */
package com.zentafen.date.welo.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zentafen.date.welo.presentation.chat.quitVideoCallEvent
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import org.greenrobot.eventbus.EventBus

class QuitVideocallTipsFragment : DialogFragment() {

    /**
     * Outside touches are ignored but the back key still cancels, which leaves the waiting dialog
     * open, the same as pressing cancel.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), com.zentafen.date.welo.R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        setCancelable(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View = inflater.inflate(com.zentafen.date.welo.R.layout.fragment_quit_videocall_tips, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
    }

    private fun setupButtons() {
        requireView().findViewById<TextView>(com.zentafen.date.welo.R.id.sure).setOnClickListener {
            // Dismissal comes before the post, so this dialog is already closing when the
            // subscriber closes the waiting dialog on the main thread.
            dismissAllowingStateLoss()
            EventBus.getDefault().post(quitVideoCallEvent())
        }
        requireView().findViewById<TextView>(com.zentafen.date.welo.R.id.cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
