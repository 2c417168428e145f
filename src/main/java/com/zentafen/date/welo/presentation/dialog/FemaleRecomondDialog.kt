/*
 * Shows a dialog that invites the user to apply through AnchorApplyFragment. setupViews starts an
 * asynchronous NetworkRepository.getDiamond request whose success callback writes the title, and
 * meanwhile wires the apply and cancel buttons. Apply pushes AnchorApplyFragment with a guide flag
 * unless one is already on top, then reports eventWomanCommon and dismisses. Cancel only
 * dismisses.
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
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.profile.anchor.AnchorApplyFragment
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.rentavik.architecture.core.base.navigation.NavigationFragment

class FemaleRecomondDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val dialog = WeakListenerDialog(activity, R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        // A back press or the cancel button closes this dialog, but an outside tap does not.
        this.isCancelable = true
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_female_recommond_anchor, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * The success callback catches every Throwable, so a result that arrives after the view is
     * gone, when requireView throws, sets no title and does not crash.
     */
    private fun setupViews() {
        // The title is filled in asynchronously. A coin value of zero or below shows
        // GoldCoinConfig.getUpperAge() instead. For example, 0 shows getUpperAge() and 120 shows
        // 120.
        NetworkRepository.getDiamond(success = { coin: Int ->
            try {
                (requireView().findViewById<View>(R.id.tv_title) as TextView).text = String.format(
                    resources.getString(R.string.key_videofinish_common_guidewomanone),
                    if (coin <= 0) GoldCoinConfig.getUpperAge() else coin)
            } catch (throwable: Throwable) {
        }
        }, error = NoOpCallback)

        (requireView().findViewById<View>(R.id.btn_apply) as TextView).setOnClickListener{
            val bundle = Bundle()
            // AnchorApplyFragment receives guide=true as its arguments.
            bundle.putBoolean("guide", true)
            val navigator = AppNavigator.instance
            try {
                // Skips the push when an AnchorApplyFragment, matched by simple class name, is
                // already the top fragment.
                if (!navigator.isFragmentOnTop(AnchorApplyFragment::class.java.simpleName, navigator.mainNavigationController)) {
                    val fragment: NavigationFragment = AnchorApplyFragment()
                    fragment.setArguments(bundle)
                    fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                    fragment.setPanelCloseListener(navigator.mainNavigationController)
                    navigator.mainNavigationController.pushFragment(fragment, false, false)
                }
            } catch (e: Exception) {
            }

            // Reported after the try, so it runs even when the push was skipped or threw.
            BaseStatisticsAgent.report(EventCodes.eventWomanCommon)
            dismissAllowingStateLoss()
        }

        (requireView().findViewById<View>(R.id.cancel) as TextView).setOnClickListener{
            dismissAllowingStateLoss()
        }
    }

    /**
     * Error callback for getDiamond that ignores failures and leaves the title as the layout
     * defines it.
     */
    private object NoOpCallback : () -> Unit {
            override fun invoke() { }
        }
}
