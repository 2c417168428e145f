/*
 * Shows a bottom-sheet dialog with three price cards for one membership tier, lets the user pick
 * one, and starts a purchase for it. Each onStart loads the price list for billingType, sets the
 * texts, starts the banner, and calls setupPriceViews. setupPriceViews binds the cards and selects
 * the middle one through updateSelection. updateSelection rewires the buy button for the chosen
 * SKU and decides from the user's status whether the button is enabled. onStop stops the banner,
 * and both close targets post closeVideoCallEvent before dismissing.
 */
package com.zentafen.date.welo.presentation.billing

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.base.google.billing.SkuCatalog.BillingHelper
import com.zentafen.date.welo.base.google.billing.BillingLogic
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.event.RemoteConfigManager
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.zentafen.date.welo.presentation.billing.widget.PriceDetailView
import com.zentafen.date.welo.presentation.billing.widget.banner.BillingBannerItem
import com.zentafen.date.welo.presentation.billing.widget.banner.BillingBannerManager
import com.zentafen.date.welo.presentation.chat.closeVideoCallEvent
import com.zentafen.date.welo.presentation.weiget.weakdialog.CustomHeightBottomSheetDialog
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.rentavik.architecture.core.util.ArchUtils
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.converter.hasNoStatus
import cc.zenlabex.common.converter.hasStatusTwo
import re.vilo.framework.utils.ScreenUtils
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * billingType chooses which price list and which texts onStart uses; bannerMode and bannerItems go
 * unchanged to the banner manager.
 */
class BillingDialogFragment(private val billingType: Int = BillingTypes.advancedSvipType(), private val bannerMode: Int = 0, private val bannerItems: List<BillingBannerItem>? = null) : BottomSheetDialogFragment() {
    private val billingLogic: BillingLogic by inject()
    private val payViewmode: PayViewModel by sharedViewModel()
    private val bannerManager = BillingBannerManager()
    /**
     * The LinkedHashMap keeps the cards in insertion order: left, middle, right. Each onStart
     * writes under the same view keys, so values are replaced rather than added.
     */
    val priceViews: MutableMap<PriceDetailView, PriceDetailData> = LinkedHashMap()
    /**
     * Starts empty and is replaced in onStart. A billingType that matches none of the three cases
     * leaves it as it was, which sends setupPriceViews down the no-SKU path.
     */
    private var priceDetails: List<PriceDetailData> = ArrayList()

    private fun setupPriceViews() {
        // Needs exactly three entries. With any other count, such as two or zero, the cards stay
        // unbound and the buy button only shows the network toast.
        if (priceDetails.size != 3) {
            Timber.e(" no skus")
            requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).setOnClickListener {
                ToastUtils.show(resources.getString(R.string.key_discovery_dialog_networkisbad))
            }
            return
        }
        priceViews[requireView().findViewById<PriceDetailView>(R.id.view_price_detail_left)] = priceDetails[0]
        // The list order is not the screen order: left shows index 0, middle index 2 and right
        // index 1.
        priceViews[requireView().findViewById<PriceDetailView>(R.id.view_price_detail_middle)] = priceDetails[2]
        priceViews[requireView().findViewById<PriceDetailView>(R.id.view_price_detail_right)] = priceDetails[1]
        priceViews.forEach { entry ->
            entry.key.setOnClickListener {
                updateSelection(entry.key, priceViews)
            }
            // indexOf returns the first equal element, so the index passed to bind is the card's
            // position in priceDetails, not on screen.
            entry.key.bind(entry.value, PriceDetailView.defaultStyle(), priceDetails.indexOf(entry.value))
        }

        // The middle card, priceDetails[2], is selected by default, which also installs the first
        // buy listener.
        val defaultSelectView = requireView().findViewById<PriceDetailView>(R.id.view_price_detail_middle)
        updateSelection(defaultSelectView, priceViews)
    }

    /**
     * Marks only the given card as selected and clears the others. Each call replaces the buy
     * button's listener, so the button always acts on the last selected SKU.
     */
    private fun updateSelection(view: PriceDetailView, views: Map<PriceDetailView, PriceDetailData>) {
        views.forEach { entry ->
            if (entry.key == view) {
                Timber.d("${entry.value.sku} selected" + ArchUtils.getInstance().toJson(null))
                entry.key.isSelected = true
                requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).setOnClickListener {
                    Timber.d("buy ${entry.value.sku}" + ArchUtils.getInstance().toJson(null))
                    // The purchasing SKU is stored before choosing a path, so it is set on both
                    // the PayPal-chooser path and the Google path.
                    BillingHelper.setPurchasingSku(entry.value.sku)
                    // When the remote flag is on, the button opens the pay-mode chooser instead of
                    // a Google purchase, and eventSvipBuyNow is not reported. eventPayContinue is reported
                    // on both paths.
                    if (RemoteConfigManager.getBoolean(WeloRemoteConfigRepository.getShowPaypalKey())) {
                        AppNavigator.instance.showBillingPay(goodsType = SkuIds.currentSku())
                    } else {
                        billingLogic.getPurchaseManager().purchase(entry.value.sku)
                        BaseStatisticsAgent.report(EventCodes.eventSvipBuyNow, "page_type", "GooglePay", "key_sku", SkuIds.currentSku(), "goodsId", entry.value.sku)
                    }
                    BaseStatisticsAgent.report(EventCodes.eventPayContinue, "page_type", BillingHelper.pageType().toString())
                }
                // For the upgrade tier, the enabled state depends on the current product. With
                // "welovip_3", selecting "welosvip_1" disables the button. With "welovip_12", only
                // "welosvip_12" enables it. An unknown product disables it.
                if (billingType == BillingTypes.advancedSvipType()) {
                    if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) {
                        requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).isEnabled = false
                    } else {
                        Timber.d("WeloUserInfoRepository.currSku ${WeloUserInfoRepository.getProductId()} ,price.value.sku: ${entry.value.sku}" + ArchUtils.getInstance().toJson(null))
                        when (WeloUserInfoRepository.getProductId()) {
                            "welovip_1" -> requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).isEnabled = true
                            "welovip_3" -> requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).isEnabled = entry.value.sku != "welosvip_1"
                            "welovip_12" -> requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).isEnabled = entry.value.sku == "welosvip_12"
                            else -> requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).isEnabled = false
                        }
                    }
                    // This runs after the when block, so a paid user ends up with a disabled
                    // button even when the product rule enabled it.
                    if (WeloUserInfoRepository.isPaid) {
                        requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).isEnabled = false
                    }
                } else if (billingType == BillingTypes.vipType()) {
                    // The VIP and SVIP tiers enable buying only when the user has no status. Any
                    // other billingType leaves the button's enabled state untouched.
                    requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).isEnabled = WeloUserInfoRepository.userInfoLiveData.value.hasNoStatus()
                } else if (billingType == BillingTypes.svipType()) {
                    requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).isEnabled = WeloUserInfoRepository.userInfoLiveData.value.hasNoStatus()
                }
            } else {
                entry.key.isSelected = false
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog?.requestWindowFeature(STYLE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = true
        // The dialog that is returned is a CustomHeightBottomSheetDialog, given 475 dp converted
        // to pixels and the screen height.
        return CustomHeightBottomSheetDialog(requireContext(), ScreenUtils.dpToPx(475f), ScreenUtils.screenHeight)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout params do not come from the
        // container.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_billing_dialog, null)
        // The pay-mode data lives in an activity-scoped view model, so it is initialized again
        // each time this view is created.
        payViewmode.initPayModeData()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        // Setup runs in onStart rather than onViewCreated, so the price list, texts and listeners
        // are rebuilt each time the dialog becomes visible again.
        when (billingType) {
            BillingTypes.advancedSvipType() -> {
                // The upgrade price list is requested relative to the "welovip_1" product.
                priceDetails = billingLogic.getUpgradePriceDetails("welovip_1")
                requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).text = resources.getString(R.string.key_payment_btn_Advancedwelosvipnow)
                requireView().findViewById<TextView>(R.id.tv_billing_dialog_title).text = resources.getString(R.string.key_payment_text_advancedsvip)
            }
            BillingTypes.svipType() -> {
                priceDetails = billingLogic.getVipPriceDetails()
                requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).text = resources.getString(R.string.key_payment_btn_Advancedwelosvipnow)
                requireView().findViewById<TextView>(R.id.tv_billing_dialog_title).text = resources.getString(R.string.key_payment_text_upgradetoSVIP)
            }
            BillingTypes.vipType() -> {
                priceDetails = billingLogic.getVipLegacyPriceDetails()
                Timber.d("${ArchUtils.getInstance().toJson(priceDetails)}")
                requireView().findViewById<Button>(R.id.btn_bill_dialog_buy).text = resources.getString(R.string.key_payment_btn_UpgradetoVIP)
                requireView().findViewById<TextView>(R.id.tv_billing_dialog_title).text = resources.getString(R.string.key_payment_text_upgradetoVIP)
            }
        }
        // The banner is set up before start() and is stopped again in onStop, so every start is
        // paired with a stop.
        bannerManager.setup(requireContext(), requireView().findViewById(R.id.banner_billing), bannerItems, bannerMode, PriceDetailView.defaultStyle())
        bannerManager.start()
        setupPriceViews()
        // Closing through the icon or the outer area both post closeVideoCallEvent before
        // dismissing.
        requireView().findViewById<ImageView>(R.id.iv_billing_dialog_close).setOnClickListener {
            EventBus.getDefault().post(closeVideoCallEvent())
            dismiss()
        }
        requireView().findViewById<View>(R.id.close_click_content).setOnClickListener {
            EventBus.getDefault().post(closeVideoCallEvent())
            dismiss()
        }
        // super.onStart comes last, so the dialog is shown only after its content has been filled
        // in.
        super.onStart()
    }

    override fun onStop() {
        // The banner is stopped before the superclass hides the dialog.
        bannerManager.stop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The client IP is fetched once per created view, not on each start.
        payViewmode.fetchClientIp()
    }
}
