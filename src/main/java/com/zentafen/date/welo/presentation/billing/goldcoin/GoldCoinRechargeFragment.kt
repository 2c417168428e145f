/*
 * Shows a bottom sheet where the user picks a gold coin package from a three-column grid, sees
 * their coin balance, and starts a purchase. onAttach reads the arguments before any view exists,
 * so the dialog height, banner start page and page type are set before onCreateDialog and
 * setupViews use them. onViewCreated then builds the grid, balance and buttons, and after that the
 * banner. The balance text follows GoldCoinConfig.goldCoinLiveData through an observer added in
 * setupViews and removed in onDestroyView. The chosen price's sku is copied into
 * SkuCatalog.currentVipSku both for the default choice and on every tap.
 */
package com.zentafen.date.welo.presentation.billing.goldcoin

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.event.RemoteConfigManager
import com.zentafen.date.welo.base.google.billing.BillingLogic
import com.zentafen.date.welo.base.google.billing.SkuCatalog
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository as RepositoryKeys
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.PayViewModel
import com.zentafen.date.welo.presentation.billing.adapter.GoldCoinRechangeAdapter
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.zentafen.date.welo.presentation.billing.openBillingDialog
import com.zentafen.date.welo.presentation.billing.widget.PriceDetailView
import com.zentafen.date.welo.presentation.billing.widget.banner.BillingBannerAdapter
import com.zentafen.date.welo.presentation.billing.widget.banner.BillingBannerItem
import com.zentafen.date.welo.presentation.chat.closeVideoCallEvent
import com.zentafen.date.welo.presentation.weiget.weakdialog.CustomHeightBottomSheetDialog
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.rentavik.architecture.core.util.logError
import com.rentavik.architecture.core.util.logVerbose
import cc.zenlabex.common.stats.BaseStatisticsAgent
import re.vilo.framework.utils.ScreenUtils

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * bannerItems comes only through the constructor, not the arguments bundle; when it is null,
 * setupBanner gives the banner no adapter.
 */
class GoldCoinRechargeFragment(
    private val bannerItems: List<BillingBannerItem>? = null,
) : BottomSheetDialogFragment() {
    private val billingLogic: BillingLogic by inject()
    private val payViewModel: PayViewModel by sharedViewModel()

    /**
     * Stays null until setupViews selects index 1; with fewer than two prices it stays null and
     * the buy button is disabled.
     */
    private var selectedPrice: PriceDetailData? = null
    private var priceList: List<PriceDetailData>? = null
    private var bannerIndex = 0
    private var pageType = ""
    private var showSvip = true
    /**
     * Height in dp, converted to pixels in onCreateDialog; readArguments lowers it to 448 when the
     * svip button and its background are hidden.
     */
    private var dialogHeight = 525F

    companion object {
        /**
         * The getters below expose these keys so callers fill the bundle with the same names
         * readArguments reads; the showSvip key is a literal with no getter.
         */
        private var keyCoinAmount = "coin_amount"
        private var keyBannerIndex = "banner_index"
        private var keyPageType = "statis_pager"

        fun getBannerIndexKey(): String = keyBannerIndex

        fun getCoinAmountKey(): String = keyCoinAmount

        fun getPageTypeKey(): String = keyPageType

        fun newInstance(
            args: Bundle?,
            bannerItems: List<BillingBannerItem>?,
        ): GoldCoinRechargeFragment =
            GoldCoinRechargeFragment(bannerItems).apply {
                arguments = args
            }
    }

    /**
     * Added with observeForever, so it is not tied to the view lifecycle; view?. skips the update
     * when the view is gone.
     */
    private val balanceObserver =
        Observer<Int> { goldCoin ->
            "recive golde change : $goldCoin".logVerbose()
            view?.findViewById<TextView>(R.id.tv_coin_balance)?.text =
                "${resources.getString(R.string.key_mycoins_text_balance)}: $goldCoin"
        }

    /**
     * Depends on readArguments having run in onAttach, so dialogHeight already reflects showSvip
     * (525 dp, or 448 dp without the svip button).
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog =
            CustomHeightBottomSheetDialog(
                requireContext(),
                ScreenUtils.dip2px(dialogHeight),
                ScreenUtils.screenHeight,
            )
        // With outside touches ignored, the sheet is closed through the close or svip buttons.
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_gold_coin_recharge, container, false)!!

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupBanner()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Required because observeForever would otherwise keep calling this fragment's observer
        // after its view is destroyed.
        GoldCoinConfig.goldCoinLiveData.removeObserver(balanceObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreateDialog and onCreateView; requireArguments throws if
        // newInstance was given a null bundle.
        readArguments()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setupViews() {
        if (showSvip == false) {
            requireView().findViewById<TextView>(R.id.btn_svip).setVisibility(View.GONE)
            requireView().findViewById<View>(R.id.bg).setVisibility(View.GONE)
        }
        payViewModel.initPayModeData()
        priceList = billingLogic.getCoinPriceDetails()
        // Selects the second package by default, e.g. with six prices index 1 is marked. An empty
        // or one-item list throws IndexOutOfBoundsException, and a null list throws a
        // NullPointerException; both are caught and logged.
        try {
            priceList!![1].selected = true
            selectedPrice = priceList!![1]
            SkuCatalog.currentVipSku = selectedPrice!!.sku
        } catch (ex: Exception) {
            ("${ex.message} ").logError()
        }

        requireView().findViewById<TextView>(R.id.btn_buy).setEnabled(selectedPrice != null)

        val adapter = GoldCoinRechangeAdapter()
        requireView()
            .findViewById<RecyclerView>(R.id.recycler_coin)
            .run {
                setLayoutManager(GridLayoutManager(requireContext(), 3))
                setAdapter(adapter)
            }
        adapter.setItems(priceList)
        // The listener receives the tapped position: it clears every flag, marks that item,
        // redraws the whole grid, then stores the price and its sku, or an empty sku if the lookup
        // gives null.
        adapter.setListener {
            priceList?.forEach {
                it.selected = false
            }
            priceList?.get(it)?.run {
                selected = true
            }
            adapter.notifyDataSetChanged()
            selectedPrice = priceList?.get(it)
            SkuCatalog.currentVipSku = selectedPrice?.sku ?: ""
        }

        requireView().findViewById<TextView>(R.id.tv_coin_balance).text =
            "${resources.getString(R.string.key_mycoins_text_balance)}: ${GoldCoinConfig.coinBalance}"
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
            // Closing posts closeVideoCallEvent unless pageType is one of these three values; an
            // empty pageType therefore posts it.
            if (pageType != "videoCallGift" &&
                pageType != "gift" &&
                pageType != "videoCallBalance"
            ) {
                EventBus.getDefault().post(closeVideoCallEvent())
            }
        }
        requireView().findViewById<TextView>(R.id.btn_svip).setOnClickListener {
            // Opens the svip billing flow, reports the svip event, then closes this sheet.
            openBillingDialog(BillingConfig.SkuIds.getSvipType())
            BaseStatisticsAgent.report(EventCodes.eventSvip)

            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.btn_buy).setOnClickListener {
            // The remote flag read under showPaypalKey decides the path: when it is true, the
            // billing pay screen opens with pageType and no purchase is started here.
            if (RemoteConfigManager.getBoolean(RepositoryKeys.showPaypalKey)) {
                AppNavigator.instance.showBillingPay(goodsType = pageType)
            } else {
                // Starts the purchase with the selected sku, or with an empty string when nothing
                // is selected.
                billingLogic.billingViewModel.purchase(selectedPrice?.sku ?: "")
                BaseStatisticsAgent.report(
                    EventCodes.eventCoinsBuyNow,
                    "page_type",
                    selectedPrice!!.number.toString(),
                    "key_sku",
                    pageType + "  " + BillingConfig.SkuIds.getPaySource(),
                    "pay_ways",
                    "GooglePay"
                )
            }
            // Reported on both paths, using the sku last written to SkuCatalog.
            BaseStatisticsAgent.report(
                EventCodes.eventPayContinue,
                "page_type",
                SkuCatalog.currentVipSku.toString(),
            )
        }
        // Registered after the balance text is first filled from GoldCoinConfig.coinBalance, so
        // later changes overwrite that starting value.
        GoldCoinConfig.goldCoinLiveData.observeForever(balanceObserver)
        payViewModel.fetchClientIp()
    }

    /**
     * Builds the page indicator first and then attaches it to the banner; the adapter is set only
     * when there are items to show.
     */
    private fun setupBanner() {
        val indicatorView = IndicatorView(requireContext())
        indicatorView.run {
            setIndicatorRatio(1f)
            setIndicatorSelectedRatio(2f)
            setIndicatorRadius(2f)
            setIndicatorSpacing(6f)
            setIndicatorStyle(3)
            setParams(createBannerParams())
            setIndicatorColor(ContextCompat.getColor(requireContext(), R.color.voice_pressed))
            setIndicatorSelectorColor(Color.RED)
            setPadding(ScreenUtils.dip2px(10f), 0, ScreenUtils.dip2px(10f), ScreenUtils.dip2px(15f))
        }

        requireView().findViewById<Banner>(R.id.banner_coin).run {
            setAutoPlay(true)
            setIndicator(indicatorView)
            setOrientation(0)
            // Auto-turns every 3500 ms and animates each page change over 1200 ms.
            setAutoTurningTime(3500L)
            setPagerScrollDuration(1200L)
        }
        val bannerAdapter =
            BillingBannerAdapter(
                requireContext(),
                R.layout.view_banner_item_billing,
                priceDetailType = PriceDetailView.typeHighlighted,
            )

        // bannerIndex chooses the first page shown; without items the banner keeps its
        // configuration but has no adapter.
        bannerItems?.run {
            bannerAdapter.setList(bannerItems)
            val banner = requireView().findViewById<Banner>(R.id.banner_coin)
            banner.setAdapter(bannerAdapter, bannerIndex)
        }
    }

    /**
     * Places the indicator at the bottom centre of the banner's RelativeLayout.
     */
    private fun createBannerParams(): RelativeLayout.LayoutParams =
        RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) }
            .apply { addRule(RelativeLayout.CENTER_HORIZONTAL) }

    private fun readArguments() {
        requireArguments().getInt(keyCoinAmount)
        // getInt returns 0 when the key is missing, so the banner then starts at its first item.
        bannerIndex = requireArguments().getInt(keyBannerIndex)
        pageType = requireArguments().getString(keyPageType, "")
        // Defaults to true, which keeps the svip button and the 525 dp height.
        showSvip = requireArguments().getBoolean("showSvip", true)
        if (!showSvip) {
            dialogHeight = 448F
        }
    }
}
