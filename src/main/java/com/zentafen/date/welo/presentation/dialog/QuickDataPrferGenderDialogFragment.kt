/*
 * Shows a bottom sheet for choosing the preferred gender for quick matching. setupViews loads the
 * stored preference from WeloUserinfoDB, styles a SelectGenderView with it and, for male users,
 * shows the match price. The selection listener tracks the choice in selectedGender. OK saves that
 * choice, may open a billing page through chargeForGender, reports the choice, posts
 * PreferGenderChangeEvent and dismisses. onAttach fixes the sheet height before onCreateDialog
 * reads it, because a fragment is attached before its dialog is created.
 */
package com.zentafen.date.welo.presentation.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.converter.isFemale
import cc.zenlabex.common.converter.isMale
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.event.PreferGenderChangeEvent
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.weiget.SelectGenderView
import com.zentafen.date.welo.presentation.weiget.weakdialog.CustomHeightBottomSheetDialog
import org.greenrobot.eventbus.EventBus
import re.vilo.framework.utils.ScreenUtils

class QuickDataPrferGenderDialogFragment(pager_type: String) : BottomSheetDialogFragment() {

    /**
     * Stays -1 until setupViews loads the stored value. The gender listener overwrites it, and the
     * OK handler persists it.
     */
    private var selectedGender = -1
    /**
     * Height in dp, converted to pixels in onCreateDialog; any change made in onAttach lands
     * before that conversion.
     */
    private var dialogHeight: Float = 270F


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any positive density scale raises the sheet from 270 dp to 330 dp.
        if (ScreenUtils.densityScale > 0) {
            dialogHeight = 330F
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The same pixel height is passed for both height arguments of the custom sheet.
        val dialog = CustomHeightBottomSheetDialog(
            requireContext(),
            R.style.GiftDialogStyle,
            ScreenUtils.dpToPx(dialogHeight),
            ScreenUtils.dpToPx(dialogHeight)
        )
        // Unlike the centred dialogs, an outside tap closes this sheet.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quick_data_gender_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }


    private fun setupViews() {
        // The stored preference pre-selects and colours the gender option when the sheet opens.
        selectedGender = WeloUserinfoDB.create().currentQuickDataPreferGender
        requireView().findViewById<SelectGenderView>(R.id.gender_view).setGenderTextColors(
            selectedGender,
            ContextCompat.getColor(requireContext(), R.color.colorPrimary),
            ContextCompat.getColor(requireContext(), R.color.Black_333333)
        )
        requireView().findViewById<SelectGenderView>(R.id.gender_view).selectGender(selectedGender)
        requireView().findViewById<SelectGenderView>(R.id.gender_view).setSingleSelectBg(R.drawable.select_gender_dialog)
        requireView().findViewById<SelectGenderView>(R.id.gender_view).setLineSelectBg(R.drawable.select_gender_dialog_linebg)
        requireView().findViewById<SelectGenderView>(R.id.gender_view).setPriceTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray_666666
            )
        )

        // The price line is added only when user info is loaded and the user is male; if the live
        // data is null, no price is shown.
        val userInfo = WeloUserInfoRepository.userInfoLiveData.value
        if(userInfo != null && userInfo.isMale()){
            val price = GoldCoinConfig.getMatchPrice()
            // The text joins the match price, a fixed character, a slash and the localized match
            // label, then ChatHelper turns it into a styled span.
            val content = price.toString() + "\u5360" + "/" + resources.getString(R.string.key_gender_common_match)
            val format: SpannableString = ChatHelper.formatPriceSpan(content)
            requireView().findViewById<SelectGenderView>(R.id.gender_view).setPriceText(format)
        }
        requireView().findViewById<SelectGenderView>(R.id.gender_view)
            .setSelectGenderLisener(object : SelectGenderView.GenderSelectListener {
                override fun onGenderSelected(position: Int) {
                    // Only the local value and the text colours change here; nothing is stored
                    // until OK is tapped.
                    selectedGender = position
                    requireView().findViewById<SelectGenderView>(R.id.gender_view).setGenderTextColors(
                        position,
                        ContextCompat.getColor(requireContext(), R.color.colorPrimary),
                        ContextCompat.getColor(requireContext(), R.color.Black_333333)
                    )
                }
            })

        requireView().findViewById<View>(R.id.content_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Setting a listener makes this area clickable, so taps on it are consumed instead of
        // passing to the views behind it.
        requireView().findViewById<View>(R.id.content_about).setOnClickListener(NoOpClickListener)
        requireView().findViewById<Button>(R.id.tv_ok).setOnClickListener {
            // The choice is stored before the charge check, so chargeForGender can still overwrite
            // it with 3.
            WeloUserinfoDB.create().currentQuickDataPreferGender = selectedGender
            // Values 1 and 2 run the same charge check and differ only in the reported page_type.
            // Value 3 reports "both" without charging. Any other value, such as an untouched -1,
            // is still saved and posted, with no report.
            when (selectedGender) {
                1 -> {
                    chargeForGender(
                        BillingConfig.SkuIds.getPrimarySku(),
                        BillingConfig.SkuIds.getSecondarySku(),
                        GoldCoinConfig.getCallOneGoods()
                    )
                    BaseStatisticsAgent.report(
                        EventCodes.eventGenderOk, "page_type",
                        "male"
                    )
                }
                2 -> {
                    chargeForGender(
                        BillingConfig.SkuIds.getPrimarySku(),
                        BillingConfig.SkuIds.getSecondarySku(),
                        GoldCoinConfig.getCallOneGoods()
                    )
                    BaseStatisticsAgent.report(
                        EventCodes.eventGenderOk, "page_type",
                        "female"
                    )
                }

                3 -> {
                    BaseStatisticsAgent.report(
                        EventCodes.eventGenderOk, "page_type",
                        "both"
                    )
                }
            }
            // Posted after any billing page is opened, so receivers see a stored preference that
            // chargeForGender may have reset to 3.
            EventBus.getDefault().post(PreferGenderChangeEvent())
            dismissAllowingStateLoss()
        }
    }

    /**
     * Acts only when the coin balance is below the match price: a balance of 10 against a price of
     * 20 proceeds, and 20 against 20 does nothing. A loaded female user returns without any
     * change. Otherwise hasStatusTwo() picks the first SKU and any other case picks the second,
     * and both calls pass the third argument as goodsId. After the page opens, the stored
     * preference is forced to 3, replacing the 1 or 2 the user chose.
     */
    private fun chargeForGender(status0Sku: Int, status1Sku: Int, status2Sku: String) {
        if (GoldCoinConfig.getCoinBalance() < GoldCoinConfig.getMatchPrice()) {
            val userInfo = WeloUserInfoRepository.userInfoLiveData.value
            if (userInfo != null && userInfo.isFemale()) {
                return
            } else if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) {
                BillingDialogs.openPageDialog(
                    status0Sku,
                    goodsId = status2Sku
                )
            } else {
                BillingDialogs.openPageDialog(
                    status1Sku,
                    goodsId = status2Sku
                )
            }
            WeloUserinfoDB.create().currentQuickDataPreferGender = 3
        }
    }

    /**
     * A single stateless listener object whose onClick does nothing; it is used only to make a
     * view consume clicks.
     */
    internal object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) = Unit
    }
}
