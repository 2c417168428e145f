/*
 * Shows a bottom-sheet offer of three VIP price options together with a coin-cost tip for the item
 * in goodsType and the user's coin balance. All content and click handling are set up in onStart.
 * That step loads the price list from billingLogic, fills the texts, starts the banner and binds
 * the price views. The selected price view decides what the buy button does, and the second button
 * sends the user to a coin page dialog instead. The banner runs only between onStart and onStop.
 */
package com.zentafen.date.welo.presentation.billing

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.base.google.billing.BillingLogic
import com.zentafen.date.welo.base.google.billing.SkuCatalog
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.event.RemoteConfigManager
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.widget.PriceDetailView
import com.zentafen.date.welo.presentation.billing.widget.banner.BillingBannerItem
import com.zentafen.date.welo.presentation.billing.widget.banner.BillingBannerManager
import com.zentafen.date.welo.presentation.chat.closeVideoCallEvent
import com.zentafen.date.welo.presentation.weiget.weakdialog.CustomHeightBottomSheetDialog
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.to.aboomy.pager2banner.Banner
import com.rentavik.architecture.core.util.ArchUtils
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.ScreenUtils

/**
 * type picks the coin page opened by the to-VIP button. bannerItems and subType go to the banner
 * manager. goodsType selects the coin-cost tip and is passed on to the reports and the pay-mode
 * chooser.
 */
open class BillingINAppDialogFragment(
    private val type: Int = BillingTypes.superLikeType,
    private val subType: Int = 0,
    private val bannerItems: List<BillingBannerItem>? = null,
    private val goodsType: String = ""
) : BottomSheetDialogFragment() {

    private val billingLogic: BillingLogic by inject()

    private val payViewmode: PayViewModel by sharedViewModel()
    private val bannerManager = BillingBannerManager()
    /**
     * Starts at the boost cost and keeps it when goodsType matches none of the branches in
     * onStart; the fallback branch of the to-VIP button passes it on.
     */
    var requiredCoin: Int = BillingConfig.SkuIds.boostCoinCost
        private set
    private var priceDataList: List<PriceDetailData> = mutableListOf()
    /**
     * Filled by setupPriceDetails with one entry per price view. On later onStart calls, the same
     * view keys are overwritten instead of added.
     */
    val priceViewMap: MutableMap<PriceDetailView, PriceDetailData> = mutableMapOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)

        isCancelable = true
        // The dialog actually returned is the custom-height bottom sheet, sized from 580dp and the
        // screen height.
        return CustomHeightBottomSheetDialog(
            requireContext(),
            ScreenUtils.dp2px(580f),
            ScreenUtils.screenHeight
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.fragment_billing_inapp_dialog, null)
        // The view model is shared with the activity, so this pay-mode setup runs again each time
        // the view is created.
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
        // onStart runs each time the dialog becomes visible, so the price list is re-read and
        // every listener is set again. The view already exists here because onCreateView returned
        // it.
        priceDataList = billingLogic.getVipPriceDetails()
        requireView().findViewById<Button>(R.id.btn_inapp_dialog_buy)
            .text =
            resources.getString(R.string.key_payment_text_upgradetoSVIP)

        // goodsType is matched against the goods ids in GoldCoinConfig. A match sets requiredCoin
        // and formats that item's tip string with its type value. For example, privatePhotoGoods
        // gives privatePhotoCoinCost and a tip formatted with privatePhotoType. With no match, the
        // tip text is left as the layout has it.
        if (goodsType == GoldCoinConfig.instance.dailyChatGoods) {
            requiredCoin = BillingConfig.SkuIds.chatCoinCost
            requireView().findViewById<TextView>(R.id.tv_required_coin).setText(
                resources.getString(R.string.key_cointip_cost_chat)
                    .format(
                        GoldCoinConfig.instance.dailyChatType
                    )
            )
        } else if (goodsType == GoldCoinConfig.instance.privatePhotoGoods) {
            requiredCoin = BillingConfig.SkuIds.privatePhotoCoinCost
            requireView().findViewById<TextView>(R.id.tv_required_coin).setText(
                resources.getString(R.string.key_cointip_cost_privatephoto)
                    .format(
                        GoldCoinConfig.instance.privatePhotoType
                    )
            )
        } else if (goodsType == GoldCoinConfig.instance.boostGoods) {
            requiredCoin = BillingConfig.SkuIds.boostCoinCost
            requireView().findViewById<TextView>(R.id.tv_required_coin).setText(
                resources.getString(R.string.key_cointip_cost_boost)
                    .format(
                        GoldCoinConfig.instance.boostType
                    )
            )
        } else if (goodsType == GoldCoinConfig.instance.superLikeGoods) {
            requiredCoin = BillingConfig.SkuIds.superLikeCoinCost
            requireView().findViewById<TextView>(R.id.tv_required_coin).setText(
                resources.getString(R.string.key_cointip_cost_superlike)
                    .format(
                        GoldCoinConfig.instance.superLikeType
                    )
            )
        } else if (goodsType == GoldCoinConfig.instance.helloGoods) {
            requiredCoin = BillingConfig.SkuIds.sayHelloCoinCost
            requireView().findViewById<TextView>(R.id.tv_required_coin).setText(
                resources.getString(R.string.key_cointip_cost_sayhello)
                    .format(
                        GoldCoinConfig.instance.helloType
                    )
            )
        } else if (goodsType == GoldCoinConfig.instance.unlockVideoGoods) {
            // Unlocking a video uses the private-photo coin cost but its own tip string and type.
            requiredCoin = BillingConfig.SkuIds.privatePhotoCoinCost
            requireView().findViewById<TextView>(R.id.tv_required_coin).setText(
                resources.getString(R.string.key_cointip_cost_privatevideo)
                    .format(
                        GoldCoinConfig.instance.privateVideoType
                    )
            )
        }

        // Shown as the localized label, ": ", then the balance number.
        requireView().findViewById<TextView>(R.id.tv_coin_balance).setText(
            resources.getString(R.string.key_mycoins_text_balance) + ": " + GoldCoinConfig.instance
                .coinBalance
        )

        // Set up again on every onStart, with the same default style the price views use.
        bannerManager.setup(
            requireContext(),
            requireView().findViewById<Banner>(R.id.banner_billing),
            bannerItems,
            subType,
            PriceDetailView.defaultStyle
        )

        bannerManager.start()
        setupPriceDetails()

        // The dialog is dismissed before the page dialog opens. Super-like and boost use their
        // fixed costs and type values. Any other type uses requiredCoin with 0 and goodsType, so
        // it depends on the goodsType branch above.
        requireView().findViewById<Button>(R.id.btn_inapp_dialog_to_vip).setOnClickListener {
            dismiss()
            if (type == BillingTypes.superLikeType) {
                BillingDialogs.openPageDialog(
                    BillingConfig.SkuIds.superLikeCoinCost,
                    GoldCoinConfig.instance.superLikeType,
                    "superlike"
                )
            } else if (type == BillingTypes.boostType) {
                BillingDialogs.openPageDialog(
                    BillingConfig.SkuIds.boostCoinCost,
                    GoldCoinConfig.instance.boostType,
                    "boost"
                )
            } else {
                BillingDialogs.openPageDialog(
                    requiredCoin,
                    0,
                    goodsType
                )
            }

            // key_sku is sent as the literal text "null" because no SKU is chosen on this path.
            BaseStatisticsAgent.report(EventCodes.eventBuyCoins, "page_type", goodsType, "key_sku", "null")
            BaseStatisticsAgent.report(EventCodes.eventCoins)
        }

        // Closing also posts closeVideoCallEvent through EventBus, so subscribers learn the dialog
        // was closed by the user.
        requireView().findViewById<View>(R.id.billing_dialog_close).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(closeVideoCallEvent())
        }

        // DialogFragment.onStart shows the dialog, so calling it last means the content is filled
        // before the dialog appears.
        super.onStart()
    }

    override fun onStop() {
        // Stops the banner that onStart started, before the fragment stops.
        bannerManager.stop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        payViewmode.fetchClientIp()
    }

    private fun setupPriceDetails() {
        // Only a list of exactly three entries is shown. Index 0 goes to the left view, index 2 to
        // the middle view and index 1 to the right view.
        if (priceDataList.size == 3) {
            val leftPriceDetailView =
                requireView().findViewById<PriceDetailView>(R.id.view_price_detail_left)
            val leftPriceDetailData = priceDataList[0]
            priceViewMap[leftPriceDetailView] = leftPriceDetailData

            // Middle
            val middlePriceDetailView =
                requireView().findViewById<PriceDetailView>(R.id.view_price_detail_middle)

            val middlePriceDetailData = priceDataList[2]
            priceViewMap[middlePriceDetailView] = middlePriceDetailData

            // Right
            val rightPriceDetailView =
                requireView().findViewById<PriceDetailView>(R.id.view_price_detail_right)

            val rightPriceDetailData = priceDataList[1]
            priceViewMap[rightPriceDetailView] = rightPriceDetailData


            // Each view is bound with its position in priceDataList, not its place on screen: the
            // middle view gets 2 and the right view gets 1. indexOf compares by equality, so two
            // equal entries would both get the first index.
            priceViewMap.forEach { (priceDetailView, priceData) ->
                priceDetailView.setOnClickListener {
                    // Passes the whole map so that updateSelection can clear the other views.
                    updateSelection(priceDetailView, priceViewMap)
                }

                priceDetailView.bind(priceData, PriceDetailView.defaultStyle,
                    priceDataList.indexOf(priceData))
            }

            // The middle option is selected by default
            updateSelection(middlePriceDetailView, priceViewMap)
        } else {
            // With no usable list, the buy button only shows a toast and no purchase can start.
            timber.log.Timber.e(" no skus")
            requireView().findViewById<Button>(R.id.btn_inapp_dialog_buy).setOnClickListener {
                ToastUtils.show(" network error")
            }
        }
    }


    /**
     * Marks only selectedView as selected and points the buy button at its SKU. Each call replaces
     * the previous buy listener, so the button always buys the last option tapped.
     */
    private fun updateSelection(
        selectedView: PriceDetailView,
        priceViewMap: Map<PriceDetailView, PriceDetailData>
    ) {
        priceViewMap.forEach { (priceView, priceData) ->
            if (priceView == selectedView) {
                timber.log.Timber.d("${priceData.sku} selected${ArchUtils.AppUtils.instance.traceInfo(null)}")
                priceView.isSelected = true
                // set buy Button click
                val buyButton =
                    requireView().findViewById<Button>(R.id.btn_inapp_dialog_buy)
                buyButton.setOnClickListener {
                    timber.log.Timber.d("buy ${priceData.sku}${ArchUtils.AppUtils.instance.traceInfo(null)}")
                    // The SKU is recorded on the billing helper before either path is taken, so
                    // the pay-mode chooser and the Google purchase both see the same choice.
                    SkuCatalog.billingHelper.selectSku(priceData.sku)
                    // When the remote flag is on, the user goes to the pay-mode chooser instead of a Google
                    // purchase. The buy-now event is reported only on the Google path.
                    if (RemoteConfigManager.getBoolean(WeloRemoteConfigRepository.showPaypalKey)) {
                        AppNavigator.instance.showBillingPay(goodsType = goodsType)
                    } else {
                        billingLogic.billingViewModel.purchase(priceData.sku)
                        BaseStatisticsAgent.report(
                            EventCodes.eventSvipBuyNow,
                            "page_type",
                            "GooglePay",
                            "key_sku",
                            goodsType + "  "+BillingConfig.SkuIds.payScene,
                            "goodsId", priceData.sku)
                    }
                    // Sent on both paths, with the helper's current pay type as the page type.
                    BaseStatisticsAgent.report(
                        EventCodes.eventPayContinue,
                        "page_type",
                        SkuCatalog.billingHelper.payType.toString()
                    )

                }

            } else {
                // Every view that was not tapped is cleared, so only one option stays selected.
                priceView.isSelected = false
            }
        }
    }


}
