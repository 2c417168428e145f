/*
 * Shows a tips dialog whose prompt is filled with the GoldCoinConfig buy price. Its call button
 * opens QuickVoiceFragment with a firstRegist flag. The click pushes that fragment onto the main
 * navigation controller unless one is already on top, then reports eventWomanGuide and dismisses.
 * The report and dismissal still run if the push throws, because that exception is caught and
 * dropped.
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
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.rtc.QuickVoiceFragment
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.rentavik.architecture.core.base.navigation.NavigationFragment

class FemaleFirstRegistTipsDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val dialog = WeakListenerDialog(activity, R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        // A back press can close this dialog, but a tap outside it cannot.
        this.isCancelable = true
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_female_firstregist, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * GoldCoinConfig.getBuyPrice() is the value that fills the string resource's placeholder.
     */
    private fun setupViews() {
        (requireView().findViewById<View>(R.id.tv_tips1) as TextView).text = String.format(
                resources.getString(R.string.key_videoguide_text_womantwo, GoldCoinConfig.getBuyPrice()))

        (requireView().findViewById<View>(R.id.btn_call) as TextView).setOnClickListener{
            val bundle = Bundle()
            // QuickVoiceFragment receives firstRegist=true as its arguments.
            bundle.putBoolean("firstRegist", true)
            val navigator = AppNavigator.instance
            try {
                // Matching by simple class name stops a second QuickVoiceFragment from being
                // pushed on top of one already showing.
                if (!navigator.isFragmentOnTop(QuickVoiceFragment::class.java.simpleName, navigator.mainNavigationController)) {
                    val fragment: NavigationFragment = QuickVoiceFragment()
                    fragment.setArguments(bundle)
                    // The fragment is wired to the main key-event dispatcher and navigation
                    // controller before the push, so it has both once it is shown.
                    fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                    fragment.setPanelCloseListener(navigator.mainNavigationController)
                    navigator.mainNavigationController.pushFragment(fragment, false, false)
                }
            } catch (e: Exception) {
            }

            // Runs after the try block, so the report happens whether the push succeeded, was
            // skipped or failed.
            BaseStatisticsAgent.report(EventCodes.eventWomanGuide)
            dismissAllowingStateLoss()
        }
    }
}
