/*
 * Shows a time-limited coin offer dialog. When the view is created it reads price details from
 * BillingLogic into priceDetail, fills the price labels and starts a 15-second countdown that
 * dismisses the dialog when it ends. Cancel dismisses and posts InsufficientBalanceCancleEvent.
 * Buy selects the coin SKU, opens SpecialCoinPayModeFragment on the main activity unless one is
 * already showing, then dismisses and reports two events. The timer is created in setupViews and
 * cancelled in onDestroyView, so the two calls must stay paired.
 */
package com.zentafen.date.welo.presentation.dialog

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.base.google.billing.BillingLogic
import com.zentafen.date.welo.base.google.billing.SkuCatalog
import com.zentafen.date.welo.presentation.billing.SpecialCoinPayModeFragment
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.zentafen.date.welo.presentation.event.InsufficientBalanceCancleEvent
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.rentavik.architecture.core.util.ArchUtils
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import timber.log.Timber

class InsufficientBalanceDialog : DialogFragment() {
    /**
     * Stays null until loadPriceDetail runs. If billing returns null, the Buy button opens nothing
     * and the string templates render the text "null".
     */
    private var priceDetail: PriceDetailData? = null
    /**
     * Held so that onDestroyView can cancel it; a tick after the view is gone would make
     * requireView() throw IllegalStateException.
     */
    private var countDownTimer: CountDownTimer? = null
    private val billingLogic: BillingLogic by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = true
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_insuffcient_balance, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupViews, which reads priceDetail while filling the labels and the Buy
        // handler.
        loadPriceDetail()
        setupViews()
    }

    private fun loadPriceDetail() {
        priceDetail = billingLogic.getSkuPriceDetail()
    }

    private fun setupViews() {
        val tvPriceOld = requireView().findViewById<TextView>(R.id.tv_price_old)
        val paint = tvPriceOld.paint
        // The assignment replaces every other paint flag with strike-through only; it does not add
        // to the existing flags.
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.tv_coins).text = "+ ${priceDetail?.title}"
        requireView().findViewById<TextView>(R.id.tv_price_new).text =
            "${priceDetail?.price}"
        requireView().findViewById<TextView>(R.id.tv_price_old).text =
            " (${priceDetail?.savePercet})"
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
            EventBus.getDefault().post(InsufficientBalanceCancleEvent())
        }
        requireView().findViewById<TextView>(R.id.btn_buy).setOnClickListener {
            // The current SKU is switched even when priceDetail is null and no payment page opens.
            SkuCatalog.currentVipSku = SkuCatalog.coin7Sku
            priceDetail?.let {
                AppNavigator.instance
                // When CommonUtils.passThreeHundredMsClick() returns false, no page opens, but the
                // dialog is still dismissed and the events are still reported below.
                if (CommonUtils.passThreeHundredMsClick()) {
                    val dialog = SpecialCoinPayModeFragment(it, "", null)
                    try {
                        AppNavigator.mainActivity?.let { mainActivity ->
                            val tag =
                                SpecialCoinPayModeFragment::class.java.simpleName


                            val fragment =
                                mainActivity.supportFragmentManager.findFragmentByTag(tag)
                            // The tag lookup keeps a second copy of the pay dialog from stacking
                            // on one that is already shown; an existing copy is only logged.
                            if (fragment == null) {
                                dialog.show(mainActivity.supportFragmentManager, tag)

                            } else {
                                Timber.d("dialog exist : " + tag + ArchUtils.getAppUtils().log(null))
                            }
                        }
                    } catch (e: Exception) {
                        // showing the offer page is best effort
                    }
                }
            }
            // Runs on every Buy tap, whether or not a page was opened.
            dismissAllowingStateLoss()
            BaseStatisticsAgent.report(EventCodes.eventSpecialOfferBuy)
            BaseStatisticsAgent.report(EventCodes.eventDiscountBuyNow)
        }
        // Ticks every 1000 ms for 15000 ms and shows whole seconds by integer division. The first
        // tick near 15000 ms shows 15, and 9999 ms shows 9. onFinish dismisses the dialog.
        countDownTimer = object : CountDownTimer(15000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tv_times).text = "${millisUntilFinished / 1000}"
            }

            override fun onFinish() {
                dismissAllowingStateLoss()
            }

        }.start()
        // The offer impression is reported once for each view setup, after the timer starts.
        BaseStatisticsAgent.report(EventCodes.eventSpecialOffer)
    }

}
