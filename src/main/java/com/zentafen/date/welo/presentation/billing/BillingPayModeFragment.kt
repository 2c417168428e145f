/*
 * Shows a bottom-sheet checkout where the user picks a payment mode for the SKU in
 * SkuCatalog.BillingHelper.currentVipSku and starts that payment. Arguments and remote-config pay
 * modes are read in onCreateView, and setupViews then resolves the price, wires the buy button and
 * mode list, and loads a PayPal page into an embedded WebView. The buy button dispatches on the
 * mode stored in the shared PayViewModel: Google Play, credit card, Shareit or Rocky Pay. PayPal
 * progress comes back as Js2AndroidEvent events over EventBus; those events resize the WebView,
 * submit the purchase or close the sheet. Any PaySuccessEvent also closes the sheet.
 */
package com.zentafen.date.welo.presentation.billing

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.base.google.billing.BillingLogic
import com.zentafen.date.welo.base.google.billing.SkuCatalog
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.billing.adapter.BillingPayModeAdapter
import com.zentafen.date.welo.presentation.billing.creditcard.CreditCardPaymentHelper
import com.zentafen.date.welo.presentation.billing.data.AndroidToJs
import com.zentafen.date.welo.presentation.billing.data.PayModeData
import com.zentafen.date.welo.presentation.billing.data.PaypalPayResult
import com.zentafen.date.welo.presentation.billing.data.PaypalSubscribResult
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.zentafen.date.welo.presentation.chat.Js2AndroidEvent
import com.zentafen.date.welo.presentation.chat.PaySuccessEvent
import com.zentafen.date.welo.presentation.weiget.weakdialog.CustomHeightBottomSheetDialog
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.rentavik.architecture.core.util.ArchUtils
import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.stats.BaseStatisticsAgent
import framework.loading.LoadingController.LoadingDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.JsonUtil
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber
import java.util.Locale

class BillingPayModeFragment : BottomSheetDialogFragment() {

    /**
     * Set from the "failed" argument; changes the title, shows the failure tip and adds a
     * waiting-payment report on each buy click.
     */
    private var isFailed = false
    /**
     * Set by the retryWaitPayOrder callback; while true, tapping the first pay mode shows the
     * waiting-order tips instead of selecting it.
     */
    private var hasOrder = false
    /**
     * Resolved by updateSelectedPrice; stays null when the current SKU is in neither the coin list
     * nor the weekly VIP list, and most buy paths then do nothing.
     */
    private var selectedPrice: PriceDetailData? = null
    private var isSvip = false
    /**
     * Bottom margin measured after the first layout pass, kept so restoreWebViewLayout can put the
     * collapsed WebView back in place.
     */
    private var bottomMargin: Int = 0
    private val TAG = "BillingPayModeFragment"
    /**
     * Replaced in readArguments before setupViews hands it to the adapter, so the adapter and
     * selectPayModeIndex work on the same list.
     */
    private var payModes = mutableListOf<PayModeData>()
    private val billingLogic: BillingLogic by inject()
    private val payViewModel: PayViewModel by sharedViewModel()
    /**
     * goodsType comes from the arguments and labels the SVIP reports, while goodsTypeTitle is set
     * from the SKU kind ("Coins" or "SVIP") and labels the coin reports and the Shareit subject.
     */
    private var goodsType = ""
    private var goodsTypeTitle = ""
    /**
     * Initial peek of the sheet: 595dp plus the navigation bar, so the sheet is not covered by the
     * system bar.
     */
    private var peekHeight =
        ScreenUtils.dpToPx(595f) + ScreenUtils.navigationBarHeight
    private val payModeAdapter = BillingPayModeAdapter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = true
        // The returned dialog is built with the peek height above and the full screen height.
        return CustomHeightBottomSheetDialog(
            requireContext(),
            peekHeight,
            ScreenUtils.screenHeight
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_billing_pay_mode, container, false)
        // Registered here and unregistered in onDestroyView, so events are only taken while the
        // view exists.
        EventBus.getDefault().register(this)
        // Must run before setupViews, which passes payModes to the adapter and reads the flags set
        // here.
        readArguments()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Clears the list that is shared with the adapter, so a recreated view starts from a fresh
        // remote-config list.
        payModes.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Js2AndroidCallBackEvent(event: Js2AndroidEvent) {
        // eventType selects the step: 1 expands the WebView and reports, 2 closes the sheet, 3
        // reports a result whose code 0 collapses and reloads, and code 1 submits a purchase.
        Timber.d("$TAG , js回调  type ： ${event.eventType} ,code : ${event.code} ,result :${event.result}" + ArchUtils.instance.debugInfo(null))
        when (event.eventType) {
            1 -> {
                // Enlarges the sheet and WebView so the PayPal page can take over the screen.
                adjustWebViewLayout()
                BaseStatisticsAgent.report(
                    EventCodes.eventSvipBuyNow,
                    "page_type", "paypal",
                    "key_sku", goodsType
                )
                // The coin report is added only when the current SKU is a coin SKU; it reads
                // selectedPrice with !!, so it relies on updateSelectedPrice having found a price.
                if (SkuCatalog.BillingHelper.coinSkus.contains(SkuCatalog.BillingHelper.currentVipSku)) {

                    BaseStatisticsAgent.report(
                        EventCodes.eventCoinsBuyNow,
                        "page_type", selectedPrice!!.number.toString(),
                        "key_sku", "$goodsTypeTitle  ${SkuIds.getSkuKey()}",
                        "pay_ways", "paypal"
                    )
                }
            }
            2 -> {//close view
                dismissAllowingStateLoss()
            }
            3 -> {//状态
                when (event.code) {
                    0 -> {
                        // Collapses the WebView and reloads the URL so the page starts again, then
                        // shows the billing pay screen through the navigator.
                        restoreWebViewLayout()
                        AppNavigator.instance.showBillingPay(true)
                    }
                    1 -> {
                        // Subscriptions and one-off payments give differently shaped JSON, so each
                        // is parsed with its own class.
                        if (isSvip) {
                            val payPalSubscribResult =
                                JsonUtil.fromJson(
                                    event.result,
                                    PaypalSubscribResult::class.java
                                )
                            // The parsed result is given the current SKU and a PayPal flag, and
                            // the whole object is serialized again as the receipt.
                            payPalSubscribResult.productId =
                                SkuCatalog.BillingHelper.currentVipSku
                            payPalSubscribResult.payal = true
                            // Submitted with the parsed order ID, the current VIP SKU and the
                            // extra trailing argument 2, unlike the coin branch below.
                            payViewModel.submitPurchase(
                                3,
                                payPalSubscribResult.orderID,
                                JsonUtil.toJson(payPalSubscribResult), SkuCatalog.BillingHelper.currentVipSku, 2
                            )
                        } else {
                            val paypalPayResult =
                                JsonUtil.fromJson(event.result, PaypalPayResult::class.java)
                            // The coin path passes the raw event JSON on unchanged and falls back
                            // to "coin_1" when no price was resolved.
                            payViewModel.submitPurchase(
                                3, paypalPayResult.id,
                                event.result, selectedPrice?.sku ?: "coin_1"
                            )
                        }
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessEvent(paySuccessEvent: PaySuccessEvent) {
        dismissAllowingStateLoss()
    }

    private fun setupViews() {
        // Must run first: every later step reads selectedPrice, isSvip or goodsTypeTitle.
        updateSelectedPrice()
        // The buy button starts enabled only when a price exists and a pay mode is already chosen,
        // meaning the shared mode has a non-empty desc.
        if (selectedPrice != null && !TextUtils.isEmpty(payViewModel.currentPayModeData.desc)) {
            requireView().findViewById<TextView>(R.id.btn_buy)?.isEnabled = true
        }
        if (isFailed) {
            requireView().findViewById<TextView>(R.id.tv_paymode_title)?.text = resources.getString(R.string.key_creditcard_btn_buyinotherways )
            requireView().findViewById<TextView>(R.id.tv_failed_tips)?.visibility = View.VISIBLE
        }

        selectedPrice?.let {
            requireView().findViewById<TextView>(R.id.tv_price_tips)?.text =
                billingLogic.getSkuPrefix(it.price)
            requireView().findViewById<TextView>(R.id.tv_price)?.text =
                String.format(Locale.ENGLISH, "%.2f", it.priceAmountMicros)
        }

        requireView().findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { dismissAllowingStateLoss() }

        // Every click ends by reporting and dismissing the sheet, even when selectedPrice is null
        // or the mode matches no branch, such as PayPal.
        requireView().findViewById<TextView>(R.id.btn_buy)?.setOnClickListener {
            Timber.d("buy ${selectedPrice?.sku}" + ArchUtils.instance.debugInfo(null))
            if (selectedPrice != null) {
                val payMode = payViewModel.currentPayModeData.payMode
                when {
                    // Google Play subscribes for SVIP prices and makes a one-off purchase for
                    // everything else.
                    payMode == ResultCodes.googlePay -> {
                        //google pay
                        if (isSvip) billingLogic.billingViewModel.subscribe(selectedPrice!!.sku)
                        else billingLogic.billingViewModel.purchase(selectedPrice!!.sku)

                        // Coin SKUs get an extra coin report; the SVIP buy-now report below is
                        // sent for every purchase in this branch.
                        if (SkuCatalog.BillingHelper.coinSkus.contains(selectedPrice!!.sku)) BaseStatisticsAgent.report(
                            EventCodes.eventCoinsBuyNow,
                            "page_type", selectedPrice!!.number.toString(),
                            "key_sku", "$goodsTypeTitle  ${SkuIds.getSkuKey()}",
                            "pay_ways", "GooglePay"
                        )
                        BaseStatisticsAgent.report(
                            EventCodes.eventSvipBuyNow,
                            "page_type", "GooglePay",
                            "key_sku", "$goodsType  ${SkuIds.getSkuKey()}",
                            "goodsId", selectedPrice!!.sku
                        )
                    }
                    payMode == ResultCodes.creditCard -> {
                        //CreditCard
                        if (TextUtils.isEmpty(WeloUserinfoDB.create().creditCardInfo)) {
                            AppNavigator.instance.showCreditCardPay(
                                selectedPrice!!
                            )
                        } else {
                            // 无需弹出支付信息填写界面 免填弹窗了
                            payViewModel.payByCreditCard(
                                String.format(
                                    Locale.ENGLISH,
                                    "%.2f",
                                    selectedPrice!!.priceAmountMicros
                                ),
                                selectedPrice!!.sku, selectedPrice!!.priceCurrencyCode, true
                            ) {
                                dismissAllowingStateLoss()
                            }
                        }

                        if (SkuCatalog.BillingHelper.coinSkus.contains(selectedPrice!!.sku)) BaseStatisticsAgent.report(
                            EventCodes.eventCoinsBuyNow,
                            "page_type", selectedPrice!!.number.toString(),
                            "key_sku", "$goodsTypeTitle  ${SkuIds.getSkuKey()}",
                            "pay_ways", "CreditCard"
                        )
                        BaseStatisticsAgent.report(
                            EventCodes.eventSvipBuyNow,
                            "page_type", "CreditCard",
                            "key_sku", "$goodsType  ${SkuIds.getSkuKey()}",
                            "goodsId", selectedPrice!!.sku
                        )
                    }
                    // Reports carry the mode's desc, so each Shareit or Rocky Pay channel can be
                    // told apart in the stats.
                    payMode == ResultCodes.shareitPay -> {
                        // ShareIt 支付
                        startShareitPayFlow()

                        if (SkuCatalog.BillingHelper.coinSkus.contains(selectedPrice!!.sku)) BaseStatisticsAgent.report(
                            EventCodes.eventCoinsBuyNow,
                            "page_type", selectedPrice!!.number.toString(),
                            "key_sku", "$goodsTypeTitle  ${SkuIds.getSkuKey()}",
                            "pay_ways", "ShareitPay: ${payViewModel.currentPayModeData.desc}"
                        )
                        BaseStatisticsAgent.report(
                            EventCodes.eventSvipBuyNow,
                            "page_type", "ShareitPay: ${payViewModel.currentPayModeData.desc}",
                            "key_sku", "$goodsType  ${SkuIds.getSkuKey()}",
                            "goodsId", selectedPrice!!.sku
                        )
                    }
                    payMode == ResultCodes.rockyPay -> {
                        // Rocky Pay 支付
                        startRockyPayFlow()

                        if (SkuCatalog.BillingHelper.coinSkus.contains(selectedPrice!!.sku)) BaseStatisticsAgent.report(
                            EventCodes.eventCoinsBuyNow,
                            "page_type", selectedPrice!!.number.toString(),
                            "key_sku", "$goodsTypeTitle  ${SkuIds.getSkuKey()}",
                            "pay_ways", "RockyPay: ${payViewModel.currentPayModeData.desc}"
                        )
                        BaseStatisticsAgent.report(
                            EventCodes.eventSvipBuyNow,
                            "page_type", "RockyPay: ${payViewModel.currentPayModeData.desc}",
                            "key_sku", "$goodsType  ${SkuIds.getSkuKey()}",
                            "goodsId", selectedPrice!!.sku
                        )
                    }
                }
            }
            // desc.toString() turns a null desc into the text "null" instead of throwing.
            BaseStatisticsAgent.report(EventCodes.eventPayBuyNow, "page_type", payViewModel.currentPayModeData.desc.toString())
            // Only after a failed payment is the extra waiting-payment event reported.
            if (isFailed) BaseStatisticsAgent.report(EventCodes.eventPayWaiting, "page_type", payViewModel.currentPayModeData.desc.toString())
            dismissAllowingStateLoss()
        }

        val recyclerPayMode = requireView().findViewById<RecyclerView>(R.id.recycler_paymode)
        recyclerPayMode.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_paymode)?.adapter = payModeAdapter
        payModeAdapter.setPayModes(payModes)
        payModeAdapter.setListener(object : BillingPayModeAdapter.OnPayModeClickListener {
            override fun onItemClick(position: Int) {
                Timber.d("hasorder : $hasOrder , position : $position" + ArchUtils.instance.debugInfo(null))

                // Position 0 is treated as the mode that may hold a pending order; while one
                // exists, the tap shows its status and the selection does not change.
                if (hasOrder && position == 0) {
                    AppNavigator.instance.showCreditCardOrderWaitingTips(selectedPrice!!)
                } else {
                    // Stored in the shared ViewModel before selectPayModeIndex, because that
                    // method reads the mode back from it.
                    payViewModel.currentPayModeData = payModes[position]
                    selectPayModeIndex(position)
                }
                // Enabled after any tap, including the pending-order case.
                requireView().findViewById<TextView>(R.id.btn_buy)?.isEnabled = true
            }
        })

        setupWebView()
    }

    private fun updateSelectedPrice() {
        // Coin SKUs other than coin7Sku take the last matching coin price, and weekly VIP SKUs
        // take a VIP price and set isSvip.
        val currVip = SkuCatalog.BillingHelper.currentVipSku
        if (SkuCatalog.BillingHelper.coinSkus.contains(currVip)) {
            // coin7Sku takes its price from getSkuPriceDetail and returns early, so goodsTypeTitle
            // stays empty and isSvip stays false.
            if (currVip == SkuCatalog.BillingHelper.coin7Sku) {
                selectedPrice = billingLogic.getSkuPriceDetail()
                return
            }
            billingLogic.getCoinPriceDetails().forEach {
                if (it.sku == currVip) selectedPrice = it
            }
            goodsTypeTitle = "Coins"
        } else if (SkuCatalog.BillingHelper.vipWeeklySkus.contains(currVip)) {
            billingLogic.getVipPriceDetails().forEach {
                if (it.sku == currVip) selectedPrice = it
            }
            goodsTypeTitle = "SVIP"
            isSvip = true
        }
    }

    private fun readArguments() {
        isFailed = requireArguments().getBoolean("failed", false)
        goodsType = requireArguments().getString("goodsType", "")
        // The remote-config list replaces the old one, and the first entry whose desc matches the
        // mode already chosen in the ViewModel is marked selected.
        payModes = WeloRemoteConfigRepository.getPayModes()
        for (i in 0 until payModes.size) {
            if (payModes[i].desc == payViewModel.currentPayModeData.desc) {
                payModes[i].selected = true
                break
            }
        }
        // hasOrder stays false until this callback runs.
        payViewModel.retryWaitPayOrder {
            hasOrder = it
        }
    }

    private fun setupWebView() {
        requireView().findViewById<WebView>(R.id.webview).settings.apply {
            // 启用js调用
            javaScriptEnabled = true

            setSupportZoom(true)
            loadWithOverviewMode = true
            useWideViewPort = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            //禁止混合模式加载
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            domStorageEnabled = true
        }
        requireView().findViewById<WebView>(R.id.webview).apply {
            setHorizontalFadingEdgeEnabled(false)
            // 禁用垂直滚动条
            isVerticalScrollBarEnabled = false
        }

        // Exposes AndroidToJs to page scripts under the name "androidObject"; the page's PayPal
        // steps reach this fragment as Js2AndroidEvent.
        requireView().findViewById<WebView>(R.id.webview).addJavascriptInterface(
            AndroidToJs(), "androidObject"
        )

        requireView().findViewById<WebView>(R.id.webview).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                super.onProgressChanged(view, progress)
                // Progress over 70 counts as loaded; the flag lets selectPayModeIndex skip the
                // spinner if PayPal is picked later.
                if (progress > 70) {
                    webViewLoaded = true
                    // Uses the nullable fragment view because the callback can fire after the view
                    // is gone.
                    this@BillingPayModeFragment.view?.findViewById<ProgressBar>(R.id.loading_progress)?.visibility =
                        View.GONE
                }
            }
        }
        requireView().findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest?
            ): Boolean {
                Timber.d("${TAG} --->>> : url  = ${request?.url}" + ArchUtils.instance.debugInfo(null))
                // Links that are not http or https, such as app schemes, go to an external app;
                // returning true stops the WebView from trying to load them.
                if (!request?.url.toString().startsWith("http")) {
                    setWebViewForPaypal(request?.url.toString())
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        loadPayUrl()

        requireView().findViewById<TextView>(R.id.btn_buy)
            .apply {
                // Posted so the measurements run after layout. For example, top_view height 1800
                // minus content_view bottom 1700 gives 100, and content_view height 900 minus
                // btn_buy bottom 850 gives 50, so the margin is 150.
                post {
                    val bottomViewTop = requireView()
                        .findViewById<ConstraintLayout>(R.id.top_view)
                        .height - requireView()
                        .findViewById<ConstraintLayout>(R.id.content_view).bottom
                    val bottomViewBottom = requireView()
                        .findViewById<ConstraintLayout>(R.id.content_view).height - requireView()
                        .findViewById<TextView>(R.id.btn_buy).bottom
                    bottomMargin = bottomViewTop + bottomViewBottom
                    (requireView().findViewById<WebView>(R.id.webview).layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                        bottomMargin
                    requireView().findViewById<WebView>(R.id.webview).requestLayout()
                }
            }
    }

    private var webViewLoaded = false
    /**
     * Builds the PayPal URL from the user id: SVIP uses the subscription page with the SKU as
     * plan, and coins use the index page with the price cut to 90%.
     */
    private fun loadPayUrl() {
        try {
            var url = ""

            val uid = WeloUserinfoDB.create().currUid

            if (isSvip) {
                url = "${ServerEndpoints.paypalSubscriptionUrl}uid=${uid}"
                url += "&plan=${selectedPrice?.sku}"
            } else {
                url = "${ServerEndpoints.paypalIndexUrl}uid=${uid}"
                // The amount is 90% of the price with two decimals and an English dot: 10.00 gives
                // "9.00" and 4.99 gives "4.49".
                url += "&amount=${String.format(
                    Locale.ENGLISH,
                    "%.2f",
                    selectedPrice?.priceAmountMicros!! * 0.9f
                )}"
            }

            Timber.d("url = $url" + ArchUtils.instance.debugInfo(null))
            // Any exception, including the !! on a null price above, is swallowed, and the page is
            // then not loaded.
            requireView().findViewById<WebView>(R.id.webview).loadUrl(url)
        } catch (e: Exception) {

        }
    }

    private fun selectPayModeIndex(index: Int) {
        // Clears every flag before setting one, so exactly one mode shows as selected.
        for (i in 0 until payModes.size) {
            payModes[i].selected = false
        }
        payModes[index].selected = true
        payModeAdapter.notifyDataSetChanged()

        val payMode = payViewModel.currentPayModeData.payMode

        // Paypal
        if (payMode == ResultCodes.paypal) {
            view?.findViewById<WebView>(R.id.webview)?.visibility = View.VISIBLE
            view?.findViewById<ProgressBar>(R.id.loading_progress)?.visibility =
                if (webViewLoaded) View.GONE else View.VISIBLE
        } else {
            view?.findViewById<WebView>(R.id.webview)?.visibility = View.GONE
            view?.findViewById<ProgressBar>(R.id.loading_progress)?.visibility = View.GONE
        }
    }

    private fun setWebViewForPaypal(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // NEW_TASK lets the external app open in its own task; a failed start, such as no app
            // handling the scheme, is ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (exception: Exception) {

        }
    }

    private fun adjustWebViewLayout() {
        try {
            val dialog = dialog
            val bottomSheet: View? =
                dialog?.window?.findViewById<View?>(R.id.design_bottom_sheet)
            // Raising the peek height to the screen height lets the sheet open fully; if the sheet
            // view is missing, the throw is caught and only the WebView is resized.
            val behavior = BottomSheetBehavior.from<View?>(bottomSheet!!)
            behavior.setPeekHeight(ScreenUtils.screenHeight)
        } catch (_: Throwable) {
        }
        requireView().findViewById<WebView>(R.id.webview)?.visibility = View.VISIBLE
        (requireView().findViewById<WebView>(R.id.webview).layoutParams as ConstraintLayout.LayoutParams).apply {
            // Full screen width and height minus 20dp, with no margins, so the page covers the
            // sheet.
            this.height = ScreenUtils.screenHeight - ScreenUtils.dpToPx(20f)
            this.bottomMargin = 0
            this.leftMargin = 0
            this.rightMargin = 0
            this.width = ScreenUtils.screenWidth
        }
        requireView().findViewById<WebView>(R.id.webview).requestLayout()
    }

    private fun restoreWebViewLayout() {
        (requireView().findViewById<WebView>(R.id.webview).layoutParams as ConstraintLayout.LayoutParams).apply {
            // Back to a 345x50dp strip at the margin measured in setupWebView.
            this.height = ScreenUtils.dpToPx(50f)
            this.width = ScreenUtils.dpToPx(345f)
            this.bottomMargin = this@BillingPayModeFragment.bottomMargin
        }
        requireView().findViewById<WebView>(R.id.webview).requestLayout()
        loadPayUrl()
    }

    /**
     * 启动 Rocky Pay 支付流程
     */
    private fun startRockyPayFlow() {
        // 设置支付类型
        payViewModel.payType = 6
        
        // 准备支付参数
        val priceDetail = selectedPrice ?: return
        val amount = String.format(Locale.forLanguageTag("en"), "%.2f", priceDetail.priceAmountMicros)
        var currencyCode = priceDetail.priceCurrencyCode
        // A currency that is neither the local nor the default one is allowed only when the
        // detected country is "IN", and then goes out as INR; elsewhere a toast is shown and no
        // order is created.
        if (priceDetail.priceCurrencyCode != payViewModel.localCurrency && priceDetail.priceCurrencyCode != payViewModel.defaultCurrency) {
            if (!"IN".equals(CreditCardPaymentHelper.detectCountryCode(), true)) {
                ToastUtils.show(resources.getString(R.string.key_buy_toast_jpy))
                return
            }
            currencyCode = "INR"
        }
        // Both order callbacks close this loading dialog; on success the cashier URL and order
        // number open in the pay screen.
        LoadingDialog.show(null, resources.getString(R.string.key_payway_text_paying))
        // 调用NetworkRepository创建订单
        NetworkRepository.createOrder(
            amount, priceDetail.sku, currencyCode,
            { orderRet ->
                LoadingDialog.dismiss()
                // 导航处理
                AppNavigator.instance.showShareitPay(orderRet.cashierUrl, priceDetail.sku, orderRet.orderNo)
            },
            {
                LoadingDialog.dismiss()
            }
        )
    }

    /**
     * 启动 Shareit Pay 支付流程
     */
    private fun startShareitPayFlow() {
        // 设置支付类型
        payViewModel.payType = 5

        // 准备支付参数
        val priceDetail = selectedPrice ?: return
        // SVIP subjects get an "SVIP " prefix; for example number 3 and numberDesc "Days" give
        // "SVIP 3 Days". The coin7Sku path leaves goodsTypeTitle empty, so it also gets the
        // prefix.
        var desc = (if (goodsTypeTitle == "Coins"){ "" } else{ "SVIP " }) + priceDetail.number.toString() + " " + priceDetail.numberDesc
        
        // 构建Shareit请求参数
        val shareitParams = CreditCardPaymentHelper.buildPaymentRequest(
            subject = desc,
            currency = priceDetail.priceCurrencyCode.toString(),
            totalAmount = String.format(Locale.forLanguageTag("en"), "%.2f", priceDetail.priceAmountMicros),
            paymentType = payViewModel.currentPayModeData.paymentTypeCode ?: "A18"
        ).toMutableMap()

        // The order id shown with the pay screen is read from the request map built above, not
        // from the response.
        payViewModel.shareitPayGenerateOrder(
            shareitParams,
            generate = { orderRet ->
                LoadingDialog.dismiss()
                // 导航处理
                AppNavigator.instance.showShareitPay(orderRet.data.requestUrl, priceDetail.sku, shareitParams["orderId"].toString())
            }
        )

    }

    companion object {
        /**
         * The bundle should carry the "failed" and "goodsType" keys that readArguments reads.
         */
        fun newInstance(bundle: Bundle): BillingPayModeFragment {
            val fragment = BillingPayModeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
