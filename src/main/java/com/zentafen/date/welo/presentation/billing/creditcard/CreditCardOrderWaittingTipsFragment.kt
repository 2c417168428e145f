/*
 * Shows a dialog telling the user their card payment is being checked, naming the card by its last
 * four digits, and offers close, cancel, switch payment type or switch card. newInstance stores
 * the caller's bundle as arguments. onCreateView inflates the layout and reads the PriceDetailData
 * from that bundle. onViewCreated then wires up the buttons, so the price data is already loaded
 * before the change-card handler can run. The dialog has no title bar and ignores outside touches.
 */
package com.zentafen.date.welo.presentation.billing.creditcard

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog

class CreditCardOrderWaittingTipsFragment : DialogFragment() {
    /**
     * Set in readArguments during onCreateView, and read later by the change-card click handler.
     */
    private var priceDetail : PriceDetailData ?= null

    /**
     * 初始化页面
     */
    private fun setupViews() {
        val tv_tips = requireView().findViewById<TextView>(R.id.tv_tips)
        val template = resources.getString(R.string.key_creditcard_common_checkingtext)
        // The string resource must hold a format specifier; it is filled with the last four card
        // digits from a fresh WeloUserinfoDB instance.
        tv_tips.text = String.format(template, WeloUserinfoDB.create().creditCardLast4Numb)

        /**
         * 关闭
         */
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // dismissAllowingStateLoss lets the dialog close even after the host's state has been
            // saved, without throwing.
            dismissAllowingStateLoss()
        }

        /**
         * cancel
         */
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }

        /**
         * change pay type
         */
        requireView().findViewById<TextView>(R.id.tv_change_paytype).setOnClickListener {
            // Opens the payment-type screen first, then closes this dialog.
            AppNavigator.instance.showBillingPay()
            dismissAllowingStateLoss()
        }

        /**
         * change credit card
         */
        requireView().findViewById<TextView>(R.id.tv_change_creditcard).setOnClickListener {
            // Reopens card payment for the same price plan, passing true along with it.
            AppNavigator.instance.showCreditCardPay(priceDetail!!, true)
            dismissAllowingStateLoss()
        }
    }


    /**
     * 读取参数
     */
    private fun readArguments() {
        // The bundle must exist and hold a PriceDetailData under argumentKey; otherwise
        // requireArguments or the non-null cast throws.
        priceDetail = requireArguments().getSerializable(argumentKey) as PriceDetailData
    }

    /**
     * 创建dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside touches do not dismiss the dialog, but isCancelable still lets the back key
        // close it.
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = true
        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_wait_order_tips, container, false)
        // Reading the arguments here guarantees priceDetail is set before setupViews runs in
        // onViewCreated.
        readArguments()
        return view!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Callers of newInstance must put the PriceDetailData under this key.
         */
        val argumentKey = "data"      // 参数1名字，price detail data


        /**
         * 创建
         */
        fun newInstance(bundle: Bundle?): CreditCardOrderWaittingTipsFragment {
            val fragment = CreditCardOrderWaittingTipsFragment()
            // A null bundle is accepted here, but readArguments would then fail when the view is
            // created.
            fragment.arguments = bundle
            return fragment
        }
    }
}
