/*
 * Shows a hint dialog that offers to open the quick voice page. Tapping the call text pushes a
 * QuickVoiceFragment onto the main navigation stack, unless one is already on top, then reports an
 * event and dismisses the hint. The close icon only dismisses. onCreateDialog builds the window
 * and onCreateView inflates the layout. Click handlers are wired in onViewCreated, because
 * requireView() only returns a view once onCreateView has produced one.
 */
package com.zentafen.date.welo.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.presentation.chat.rtc.QuickVoiceFragment
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.rentavik.architecture.core.base.navigation.NavigationFragment

class FreeVideoCallHintFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Touches outside the window never dismiss it, but isCancelable = true still lets the back
        // key close the hint.
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = true
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_male_free_videocall_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }


    private fun setupListeners() {
        requireView().findViewById<TextView>(R.id.content_call).setOnClickListener {

            val arguments = Bundle().apply {
                // The pushed voice page receives firstRegist = true in its arguments.
                putBoolean("firstRegist", true)
            }

            val mainNavigatorHolder = AppNavigator.instance

            try {
                // Fragments on top are matched by simple class name, so a second
                // QuickVoiceFragment is not stacked over one that is already showing.
                if (!mainNavigatorHolder.isFragmentOnTop(
                        QuickVoiceFragment::class.java.simpleName,
                        mainNavigatorHolder.mainNavigationController
                    )
                ) {
                    val fragment: NavigationFragment = QuickVoiceFragment()
                    fragment.arguments = arguments
                    // The resume callback and panel-close listener come from the same navigator
                    // holder, so the new page reports back to the main controller that hosts it.
                    fragment.setResumeCallback(mainNavigatorHolder.mainKeyEventDispatcher)
                    fragment.setPanelCloseListener(mainNavigatorHolder.mainNavigationController)
                    mainNavigatorHolder.mainNavigationController.pushFragment(
                        fragment,
                        false,
                        false
                    )
                }
            } catch (e: Exception) {
                // opening the voice page is best effort, the hint is closed anyway
            }

            // The report and dismissal sit after the try block, so they run even when pushing the
            // page threw.
            BaseStatisticsAgent.report(EventCodes.eventManGuide)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
