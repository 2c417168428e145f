/*
 * Shows a bottom sheet of pay modes and reports the chosen one back through a listener. In
 * onCreateView the modes are loaded from remote config, and the one whose desc matches currentMode
 * is marked before the list goes to the adapter. A tap marks only the tapped mode, stores it and
 * closes the sheet. onDestroyView then passes the stored mode to the listener and clears the list.
 * Because the preselected mode is stored too, closing the sheet without a tap still reports that
 * mode.
 */
package com.zentafen.date.welo.presentation.billing

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zentafen.date.welo.R
import com.zentafen.date.welo.base.google.billing.BillingLogic
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.billing.adapter.BillingPayModeAdapter
import com.zentafen.date.welo.presentation.billing.data.PayModeData
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.zentafen.date.welo.presentation.weiget.weakdialog.CustomHeightBottomSheetDialog
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog

import java.util.Locale

import org.koin.android.ext.android.inject

import re.vilo.framework.utils.ScreenUtils

class SpecialCoinPayModeFragment(
    mPriceDetailData: PriceDetailData,
    private val currentMode: String,
    private val listener: OnPayModeSelectedListener?
) : BottomSheetDialogFragment() {
    interface OnPayModeSelectedListener {
        fun onPayModeSelected(payModeData: PayModeData)
    }

    private val priceDetail: PriceDetailData = mPriceDetailData
    /**
     * Null until a mode matches currentMode or the user taps one. While it is null, the listener
     * is not called.
     */
    private var selectedMode: PayModeData? = null
    private var payModes: MutableList<PayModeData> = mutableListOf()
    private val billingLogic: BillingLogic by inject()
    /**
     * This property is computed when the fragment is constructed: 336dp converted to pixels, plus
     * the virtual bar height.
     */
    private val dialogHeight = ScreenUtils.convertDpToPixel(336F) + ScreenUtils.virtualBarHeight
    private val adapter: BillingPayModeAdapter = BillingPayModeAdapter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        this.isCancelable = true
        // The dialog returned here is a CustomHeightBottomSheetDialog, with dialogHeight passed
        // for both size arguments.
        return CustomHeightBottomSheetDialog(requireContext(), dialogHeight, dialogHeight)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(com.zentafen.date.welo.R.layout.fragment_special_paymode, container, false)
        // This must run before onViewCreated, so payModes is filled by the time setupViews passes
        // it to the adapter.
        preselectMode()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (selectedMode != null) {
            // Runs on every teardown with a stored mode, including a plain dismiss that keeps the
            // preselected one.
            listener?.onPayModeSelected(selectedMode!!)
        }
        payModes.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.tv_paymode_title).text =
            resources.getString(R.string.key_creditcard_btn_buyinotherways)
        requireView().findViewById<TextView>(R.id.tv_price_tips).text =
            billingLogic.getSkuPrefix(priceDetail.price)
        // Formatting with Locale.ENGLISH keeps a dot as the decimal separator, so 4.5 becomes
        // "4.50".
        requireView().findViewById<TextView>(R.id.tv_price).text = String.format(Locale.ENGLISH, "%.2f", priceDetail.priceAmountMicros)
        requireView().findViewById<RecyclerView>(R.id.recycler_paymode).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = this@SpecialCoinPayModeFragment.adapter
        }
        adapter.setPayModes(payModes)
        adapter.setListener(object : BillingPayModeAdapter.OnPayModeClickListener {
            override fun onItemClick(position: Int) {
                selectMode(position)
            }
        })
    }

    private fun preselectMode() {
        payModes = WeloRemoteConfigRepository.getPayModes()
        for (i in 0 until payModes.size) {
            // Only the first mode whose desc equals currentMode is marked. If none matches,
            // nothing starts selected.
            if (payModes[i].desc == currentMode) {
                payModes[i].selected = true
                selectedMode = payModes[i]
                break
            }
        }
    }

    /**
     * Keeps a single selection. If position 0 was selected and position 2 is tapped, 0 is cleared
     * and 2 is set.
     */
    private fun selectMode(position: Int) {
        // 重置所有模式的选中状态
        for (mode in payModes) {
            mode.selected = false
        }
        // 选中点击的模式
        payModes[position].selected = true
        // Two rows can change at once, the old one and the new one, so the whole list is
        // refreshed.
        adapter.notifyDataSetChanged()

        // 保存选中的模式
        selectedMode = payModes[position]
        // Dismissing leads to onDestroyView, which is where the stored mode reaches the listener.
        dismissAllowingStateLoss()
    }

}
