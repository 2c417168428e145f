/*
 * Shows a confirmation dialog for spending coins on one goods type and, on confirmation, starts
 * the coin payment. Arguments are read in onCreateView, before onViewCreated binds the listeners
 * and texts, so goodsType is already set when bindTitleByGoodsType and saveNoRemindAgain switch on
 * it. The "no remind again" choice is kept only as the isSelected flag of the no_remind_agein
 * ImageView, and it is stored per goods type in WeloUserinfoDB. The buy button calls
 * NetworkRepository.goldPay, and the dialog closes only from that call's success callback.
 */
package com.zentafen.date.welo.presentation.billing.goldcoin

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog

class GoldCoinPayFragment : DialogFragment() {

    /**
     * Set by bindTitleByGoodsType from GoldCoinConfig for the matched goods type and stays 0 when
     * no branch matches; in this class it is only shown as text.
     */
    private var coinCost = 0
    private var uid = 0
    private var goodsType: String = ""
    private var photoUrl: String = ""
    private var obj: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // An outside touch does not close the dialog, but isCancelable stays true, so the back key
        // still dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = true
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_gold_coin_pay, container, false).apply {
        // requireArguments throws if newInstance was given a null bundle, so the fragment cannot
        // be shown without arguments.
        readArguments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The dialog stays open after the click; goldPay's success callback dismisses it.
        requireView().findViewById<TextView>(R.id.btn_buy).setOnClickListener {
            purchaseGoods()
            // The checkbox state is saved again here, so the initial selected state from
            // bindTitleByGoodsType is stored even if the user never toggled it.
            val isSelected = requireView().findViewById<ImageView>(R.id.no_remind_agein).isSelected
            saveNoRemindAgain(isSelected)
            BaseStatisticsAgent.report(EventCodes.eventSureToUse, "page_type", goodsType)
        }

        requireView().findViewById<ImageView>(R.id.no_remind_agein).setOnClickListener {
            toggleNoRemindAgain()
        }
        // The hint text toggles the same flag, so tapping the label works like tapping the
        // checkbox.
        requireView().findViewById<TextView>(R.id.tv_hint1).setOnClickListener {
            toggleNoRemindAgain()
        }

        bindTitleByGoodsType()

    }

    /**
     * Flips the selection, shows the select drawable when it is on and no image when it is off,
     * and stores the new value at once.
     */
    private fun toggleNoRemindAgain() {
        if (requireView().findViewById<ImageView>(R.id.no_remind_agein).isSelected) {
            requireView().findViewById<ImageView>(R.id.no_remind_agein).isSelected = false
            requireView().findViewById<ImageView>(R.id.no_remind_agein)
                .setImageDrawable(null)
            saveNoRemindAgain(false)
        } else {
            requireView().findViewById<ImageView>(R.id.no_remind_agein).isSelected = true
            requireView().findViewById<ImageView>(R.id.no_remind_agein)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_gold_tips_select))
            saveNoRemindAgain(true)
        }
    }

    private fun purchaseGoods() {
        // The success lambda uses dismissAllowingStateLoss because the network result can arrive
        // after the fragment's state has been saved. NetworkErrorToast is passed in as a
        // no-argument callback.
        NetworkRepository.goldPay(photoUrl, goodsType, uid, 0, 0, {
            dismissAllowingStateLoss()
        }, NetworkErrorToast, true, obj = obj)
    }

    private fun readArguments() {
        // Missing keys fall back to "" or 0. An empty goodsType matches no branch below, so no
        // texts are set and no preference is written.
        goodsType = requireArguments().getString(goodsTypeKey, "")
        photoUrl = requireArguments().getString(photoUrlKey, "")
        obj = requireArguments().getString(objKey, "")
        uid = requireArguments().getInt("uid", 0)

    }

    private fun bindTitleByGoodsType() {
        // The checkbox starts selected without its drawable, so pressing buy without touching it
        // stores true for this goods type.
        requireView().findViewById<ImageView>(R.id.no_remind_agein).isSelected = true
        // Each branch picks the coin cost for its goods type and fills the title and hint. Most
        // branches also write the cost into tv_coin_count through a localized format string. A
        // goods type that matches no branch leaves the layout's default texts and a coinCost of 0.
        when (goodsType) {
            GoldCoinConfig.superLikeGoods -> {
                coinCost = GoldCoinConfig.superLikeType
                requireView().findViewById<TextView>(R.id.tv_coin_pay_title).text =
                    resources.getString(R.string.key_likesyou_common_superlike)
                requireView().findViewById<TextView>(R.id.tv_pay_hint).text =
                    resources.getString(R.string.key_cointip_text_superlikeincrease)
                requireView().findViewById<TextView>(R.id.tv_coin_count).text =
                    String.format(
                        resources.getString(R.string.key_cointip_cost_superlike),
                        coinCost
                    )
            }

            GoldCoinConfig.boostGoods -> {
                coinCost = GoldCoinConfig.boostType

                requireView().findViewById<TextView>(R.id.tv_coin_pay_title).text =
                    resources.getString(R.string.key_cointip_common_boost)
                requireView().findViewById<TextView>(R.id.tv_pay_hint).text =
                    resources.getString(R.string.key_cointip_text_boost)
                requireView().findViewById<TextView>(R.id.tv_coin_count).text =
                    String.format(
                        resources.getString(R.string.key_cointip_cost_boost),
                        coinCost
                    )
            }
            GoldCoinConfig.privatePhotoGoods -> {
                coinCost = GoldCoinConfig.privatePhotoType
                requireView().findViewById<TextView>(R.id.tv_coin_pay_title).text =
                    resources.getString(R.string.key_cointip_common_privatephoto)
                requireView().findViewById<TextView>(R.id.tv_pay_hint).text =
                    resources.getString(R.string.key_cointip_text_privatephoto)
                requireView().findViewById<TextView>(R.id.tv_coin_count).text =
                    String.format(
                        resources.getString(R.string.key_cointip_cost_privatephoto),
                        coinCost
                    )

            }
            GoldCoinConfig.dailyChatGoods -> {
                coinCost = GoldCoinConfig.dailyChatType
                requireView().findViewById<TextView>(R.id.tv_coin_pay_title).text = "true"
                requireView().findViewById<TextView>(R.id.tv_pay_hint).text = "true"
            }
            GoldCoinConfig.unlockVideoGoods -> {
                coinCost = GoldCoinConfig.privateVideoType
                requireView().findViewById<TextView>(R.id.tv_coin_pay_title).text =
                    resources.getString(R.string.key_privatevideo_common_privatevideo)
                requireView().findViewById<TextView>(R.id.tv_pay_hint).text =
                    resources.getString(R.string.key_privatevideo_text_privatevideotips)
                requireView().findViewById<TextView>(R.id.tv_coin_count).text =
                    String.format(
                        resources.getString(R.string.key_cointip_cost_privatevideo),
                        coinCost
                    )
            }
        }

    }

    /**
     * Each goods type has its own flag in WeloUserinfoDB. An unknown goods type writes nothing.
     */
    private fun saveNoRemindAgain(isSelected: Boolean) {
        when (goodsType) {
            GoldCoinConfig.superLikeGoods -> {
                WeloUserinfoDB.create().superLikePayNoRemindAgain = isSelected
            }
            GoldCoinConfig.boostGoods -> {
                WeloUserinfoDB.create().boostPayNoRemindAgain = isSelected
            }
            GoldCoinConfig.privatePhotoGoods -> {
                WeloUserinfoDB.create().privatePhotoPayNoRemindAgain = isSelected
            }
            GoldCoinConfig.dailyChatGoods -> {
                WeloUserinfoDB.create().dailychatPayNoRemindAgain = isSelected

            }
            GoldCoinConfig.unlockVideoGoods -> {
                WeloUserinfoDB.create().privateVideoPayNoRemindAgain = isSelected

            }

        }

    }

    /**
     * Callers build the argument bundle with these keys through the getters. The "uid" key is a
     * literal in readArguments and has no getter.
     */
    companion object {
        private var goodsTypeKey = "goodstype"
        private var photoUrlKey = "photourl"
        private var objKey = "obj"
        fun getGoodsTypeKey(): String {
            return goodsTypeKey
        }

        fun getPhotoUrlKey(): String {
            return photoUrlKey
        }

        fun getObjKey(): String {
            return objKey
        }

        /**
         * The bundle is attached as is, and readArguments reads it later in onCreateView.
         */
        fun newInstance(bundle: Bundle?): GoldCoinPayFragment {
            val fragment = GoldCoinPayFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
