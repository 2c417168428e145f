/*
 * Shows a coin-price hint dialog and, when Buy is pressed, opens a purchase page chosen by the
 * pager type in its arguments. newInstance attaches a Bundle that carries the pager type under
 * pagerTypeKey and may carry a selectGender flag. initViews reads both once the view exists and
 * wires the close, turn-to-both and buy buttons. Close and turn-to-both dismiss the dialog and
 * post an EventBus event, while Buy dismisses it and calls launchPurchase with the SKU pair for
 * that pager type. The companion exposes the pager-type codes and their aliases to other screens.
 */
package com.zentafen.date.welo.presentation.billing.goldcoin

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import cc.zenlabex.common.converter.hasStatusTwo
import com.zentafen.date.welo.R
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.SkuIds
import com.zentafen.date.welo.presentation.billing.BillingDialogs.openPageDialog
import com.zentafen.date.welo.presentation.chat.Turn2BothEvent
import com.zentafen.date.welo.presentation.chat.closeVideoCallEvent
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import kotlinx.android.synthetic.main.fragment_video_call_pay.*
import org.greenrobot.eventbus.EventBus

/**
 * pagerType and selectGender hold defaults until initViews overwrites them from the arguments.
 */
class VideoCallCoinPayHintFragment : DialogFragment() {
    private var pagerType = pagerTypeOne
    private var selectGender = false

    private fun initViews() {
        // requireArguments throws if newInstance got a null Bundle. A missing pager type reads as
        // 0, which matches no branch, so Buy then only dismisses; a missing selectGender reads as
        // false.
        pagerType = requireArguments().getInt(pagerTypeKey)
        selectGender = requireArguments().getBoolean("selectGender")
        // Example: with callType 60 this shows "60/min"; pager type seven with selectGender
        // replaces it below with the match price.
        tv_coin.text="${GoldCoinConfig.getCallType()}/min"
        iv_close.setOnClickListener {
            dismissAllowingStateLoss()
            // The dialog is dismissed before closeVideoCallEvent is posted to EventBus
            // subscribers.
            EventBus.getDefault().post(closeVideoCallEvent())
        }
        tv_turn_to_both.setOnClickListener {
            dismissAllowingStateLoss()
            EventBus.getDefault().post(Turn2BothEvent())
        }

        // Only pager type seven with selectGender shows the match price and reveals
        // tv_turn_to_both; for other types the button keeps its layout visibility.
        if (pagerType== pagerTypeSeven && selectGender){
            tv_coin.text= "${GoldCoinConfig.getMatchPrice()}/${resources.getString(R.string.key_gender_common_match)}"
            tv_turn_to_both.visibility=View.VISIBLE
        }

        btn_buy.setOnClickListener {
            // Dismissal comes before the purchase page opens, and dismissAllowingStateLoss avoids
            // an exception if the fragment's state is already saved.
            dismissAllowingStateLoss()
            when (pagerType) {
                pagerTypeOne -> {
                  launchPurchase(SkuIds.pageOneSku(),SkuIds.pageOneAltSku(),"VideoCallPay")
                }
                pagerTypeTwo-> {
                    launchPurchase(SkuIds.pageTwoSku(),SkuIds.pageTwoAltSku(),"VideoCallPay")
                }
                pagerTypeThree -> {
                    launchPurchase(SkuIds.pageThreeSku(),SkuIds.pageThreeAltSku(),"VideoCallPay")
                }
                pagerTypeFour -> {
                    launchPurchase(SkuIds.pageFourSku(),SkuIds.pageFourAltSku(),"VideoCallPay")
                }
                pagerTypeFive -> {
                    launchPurchase(SkuIds.pageFiveSku(),SkuIds.pageFiveAltSku(),"VideoCallPay")
                }
                // Shares its value with pagerTypeFive, so this branch is never taken
                pagerTypeFiveB -> {
                    launchPurchase(
                        SkuIds.pageFiveBSku(),
                        SkuIds.pageFiveBAltSku(),
                        "VideoCallPay"
                    )
                }
                pagerTypeSix -> {
                    launchPurchase(SkuIds.pageSixSku(),SkuIds.pageSixAltSku(),"VideoCallPay")
                }
                pagerTypeSeven -> {
                    // Pager type seven uses the gender SKU pair when selectGender is set,
                    // otherwise the plain pair.
                    if (selectGender){
                        launchPurchase(SkuIds.pageSevenGenderSku(),SkuIds.pageSevenGenderAltSku(),"VideoCallPay")
                    }else{
                        launchPurchase(SkuIds.pageSevenSku(),SkuIds.pageSevenAltSku(),"VideoCallPay")
                    }
                }
                pagerTypeEight -> {
                    launchPurchase(
                        SkuIds.pageEightSku(),
                        SkuIds.pageEightAltSku(),
                        "VideoCallPay"
                    )
                }
                pagerTypeNine -> {
                    launchPurchase(
                        SkuIds.pageNineSku(),
                        SkuIds.pageNineAltSku(),
                        "VideoCallPay"
                    )
                }
                pagerTypeTen -> {
                    launchPurchase(
                        SkuIds.pageTenSku(),
                        SkuIds.pageTenAltSku(),
                        "VideoCallPay"
                    )
                }
            }
        }
    }
    /**
     * When hasStatusTwo is true for the current user info, the first argument (normalSku) is
     * opened; otherwise the second (userStatus2Sku) is. from is passed through as the source tag.
     */
    private fun launchPurchase(normalSku: Int,userStatus2Sku: Int,from: String) {
    if (hasStatusTwo(WeloUserInfoRepository.userInfoLiveData.value)) {
        openPageDialog(normalSku,from= from)
    } else {
        openPageDialog(userStatus2Sku,from= from)
    }
}
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds a WeakListenerDialog with BaseDialogStyle and removes the title bar before
        // content is set.
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside taps don't dismiss, but isCancelable stays true, so the back key still does, and
        // without posting either EventBus event.
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = true
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The !! asserts a non-null view; the synthetic view references used in initViews resolve
        // against this layout.
        return inflater.inflate(R.layout.fragment_video_call_pay, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run here, after inflation, because the synthetic view references need the
        // created view.
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Bundle key for the pager type read in initViews; callers building the Bundle get it
         * through getPagerTypeKey.
         */
        private const val pagerTypeKey = "pager_type"
        private const val pagerTypeOne = 1
        private const val pagerTypeTwo = 2
        private const val pagerTypeThree = 3
        private const val pagerTypeFour = 4
        private const val pagerTypeFive = 5
        /**
         * getPagerTypeFiveB therefore returns 5 too, so a Bundle built with it opens the
         * pagerTypeFive SKU pair.
         */
        private const val pagerTypeFiveB = 5
        private const val pagerTypeSix = 6
        private const val pagerTypeSeven = 7
        private const val pagerTypeEight = 8
        private const val pagerTypeNine = 9
        private const val pagerTypeTen = 10

        // openVideoCall stores the call source under REQUEST_TYPE; IMRTCVideoCallFragment reads it back.
        const val REQUEST_TYPE = "request_type"
        /**
         * REQ_CODE_CHAT evaluates to 3, the same code as pagerTypeThree.
         */
        const val REQ_CODE_CHAT = pagerTypeThree
        /**
         * Aliases: pagerTypeBecalled is 6, pagerTypeBecalledTwo 8, pagerTypeDailySelection 1,
         * getDefaultPagerType 7, and getSource returns the same 6 as pagerTypeBecalled.
         */
        val pagerTypeBecalled get() = pagerTypeSix
        val pagerTypeBecalledTwo get() = pagerTypeEight
        val pagerTypeDailySelection get() = pagerTypeOne
        fun getDefaultPagerType() = pagerTypeSeven
        fun getSource() = pagerTypeBecalled

        fun getPagerTypeKey(): String {
            return pagerTypeKey
        }

        fun getPagerTypeOne(): Int {
            return pagerTypeOne
        }

        fun getPagerTypeTwo(): Int {
            return pagerTypeTwo
        }


        fun getPagerTypeThree(): Int {
            return pagerTypeThree
        }


        fun getPagerTypeFour(): Int {
            return pagerTypeFour
        }

        fun getPagerTypeFive(): Int {
            return pagerTypeFive
        }

        fun getPagerTypeFiveB(): Int {
            return pagerTypeFiveB
        }
        fun getPagerTypeSix(): Int {
            return pagerTypeSix
        }

        fun getPagerTypeSeven(): Int {
            return pagerTypeSeven
        }

        fun getPagerTypeEight(): Int {
            return pagerTypeEight
        }

        fun getPagerTypeNine(): Int {
            return pagerTypeNine
        }

        fun getPagerTypeTen(): Int {
            return pagerTypeTen
        }



        /**
         * Stores the Bundle as given. It must be non-null for initViews, and only the pager type
         * under getPagerTypeKey() and the "selectGender" flag are read from it.
         */
        fun newInstance(bundle: Bundle?): VideoCallCoinPayHintFragment {
            val fragment = VideoCallCoinPayHintFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
