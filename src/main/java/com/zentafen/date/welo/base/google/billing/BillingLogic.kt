/*
 * Turns the SKU details cached by BillingClientLifecycle into PriceDetailData lists for the coin
 * and VIP price screens, and drives purchase handling for one activity. observe2 must run first:
 * it registers the lifecycle observer and connects LiveData from BillingClientLifecycle,
 * BillingViewModel and FirebaseUserViewModel to processPurchases, to the billing flow launcher and
 * to the subscriptions page. processPurchases hands each purchase back to BillingClientLifecycle
 * and passes checkPayResultReq as the callback for unacknowledged ones. That callback sends the
 * receipt to the server on a background coroutine; on result 1 it refreshes user info, posts
 * PaySuccessEvent and reports statistics. getInstance keeps one shared instance.
 */
package com.zentafen.date.welo.base.google.billing

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.base.google.billing.viewmodel.BillingViewModel
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.domain.viewmodel.FirebaseUserViewModel
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.zentafen.date.welo.presentation.chat.PaySuccessEvent
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.weloapps.protocol.CheckPayResultAck
import com.rentavik.weloapps.protocol.CheckPayResultRequest
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.stats.BaseStatisticsAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Holds no price state of its own. Every getter reads the current LiveData value when it is
 * called, so the results stay empty until BillingClientLifecycle has loaded SKU details.
 */
class BillingLogic(billingClientLifecycle: BillingClientLifecycle,
                   billingViewModel: BillingViewModel,
                   authenticationViewModel: FirebaseUserViewModel
) {
    val billingClientLifecycle: BillingClientLifecycle
    val billingViewModel: BillingViewModel
    private val authViewModel: FirebaseUserViewModel

    /**
     * The constructor parameters are copied into the read-only properties here.
     * billingClientLifecycle stays public because PurchaseFlowObserver reaches launchBillingFlow
     * through logic.billingClientLifecycle.
     */
    init{
        this.billingClientLifecycle = billingClientLifecycle
        this.billingViewModel = billingViewModel
        this.authViewModel = authenticationViewModel
    }
    /**
     * Returns the same BillingViewModel that was passed to the constructor.
     */
    fun getPurchaseManager() = billingViewModel

    /**
     * Builds the single offer for SkuCatalog.oneDollarProductId from the in-app SKU map. It
     * returns an empty PriceDetailData when the map is not loaded yet or lacks that SKU.
     */
    fun getSkuPriceDetail(): PriceDetailData {
        var result = PriceDetailData()
        val skuDetailsList: Map<String, SkuDetails>? = billingClientLifecycle.skusWithSkuDetails.value
        if(skuDetailsList != null){
            val originDetails = skuDetailsList.get(SkuCatalog.oneDollarProductId)
            if(originDetails != null) {
                result.sku = originDetails.sku
                result.price = originDetails.price
                result.priceCurrencyCode = originDetails.priceCurrencyCode
                // The coin count comes from remote config, under the gold recharge prefix plus the
                // SKU. A missing key becomes "0". The value must be an integer string, because
                // title is parsed with toInt below.
                val originGoldNumStr: String = WeloRemoteConfigRepository.getConfigString(WeloRemoteConfigRepository.getGoldRechargePrefix() + originDetails.sku)?:"0"
                result.title = originGoldNumStr
                result.number = result.title.toInt()
                result.numberDesc = WeloApplication.getInstance().resources.getString(R.string.key_mycoins_text_coins)
                // Converts micros to currency units; for example, 4990000 becomes 4.99.
                result.priceAmountMicros = originDetails.priceAmountMicros / 1000000f
                // In this result, savePercet carries the formatted price string of
                // SkuCatalog.discountProductId, not a percentage.
                val discountDetails = skuDetailsList.get(SkuCatalog.discountProductId)
                result.savePercet = discountDetails?.price.toString()
            }
        }
        return result
    }

    /**
     * Does the same mapping as getSkuPriceDetail, but for SkuCatalog.oneDollarSecondProductId.
     */
    fun getSecondarySkuPriceDetail() : PriceDetailData{
        var result = PriceDetailData()
        val skuDetailsList: Map<String, SkuDetails>? = billingClientLifecycle.skusWithSkuDetails.value
        if(skuDetailsList != null){
            val originDetails = skuDetailsList.get(SkuCatalog.oneDollarSecondProductId)
            if(originDetails != null) {
                result.sku = originDetails.sku
                result.price = originDetails.price.toString()
                result.priceCurrencyCode = originDetails.priceCurrencyCode
                val originGoldNumStr: String = WeloRemoteConfigRepository.getConfigString(WeloRemoteConfigRepository.getGoldRechargePrefix() + originDetails.sku)?:"0"
                result.title = originGoldNumStr
                result.number = result.title.toInt()
                result.numberDesc = WeloApplication.getInstance().resources.getString(R.string.key_mycoins_text_coins)
                result.priceAmountMicros = originDetails.priceAmountMicros / 1000000f
                val discountDetails = skuDetailsList.get(SkuCatalog.discountProductId)
                result.savePercet = discountDetails?.price.toString()
            }
        }
        return result
    }

    /**
     * Maps each SKU of SkuCatalog.skuList, in catalog order, to a coin offer. SKUs with no loaded
     * details are skipped rather than added as blank items.
     */
    fun getCoinPriceDetails(): List<PriceDetailData> {
        var resultList = ArrayList<PriceDetailData>()
        val skuDetailsList: Map<String, SkuDetails>? = billingClientLifecycle.skusWithSkuDetails.value
        if(skuDetailsList != null){
            SkuCatalog.skuList.forEach{ it->
                val itemDetail = skuDetailsList.get(it)
                if(itemDetail != null) {
                    var item = PriceDetailData()
                    item.sku = itemDetail.sku
                    item.price = itemDetail.price
                    item.priceCurrencyCode = itemDetail.priceCurrencyCode
                    val goldNumStr: String = WeloRemoteConfigRepository.getConfigString(WeloRemoteConfigRepository.getGoldRechargePrefix() + itemDetail.sku)
                        ?: "0"
                    item.title = goldNumStr
                    item.number = item.title.toInt()
                    item.numberDesc = WeloApplication.getInstance().resources.getString(R.string.key_mycoins_text_coins)
                    item.priceAmountMicros = itemDetail.priceAmountMicros / 1000000f
                    resultList.add(item)
                }
            }
        }

        // Returns at most the first six offers; for example, eight matched SKUs yield items 0 to
        // 5. subList returns a view backed by resultList.
        if(resultList.size > 6){
            return resultList.subList(0, 6)
        }


        return resultList
    }


    /**
     * Builds VIP subscription cards from the subscription SKU map for SkuCatalog.skuListVip. Each
     * branch of the when sets the title, month count, savings label and per-period price for one
     * known SKU. A SKU outside those branches keeps only the common fields.
     */
    fun getVipPriceDetails(): List<PriceDetailData> {
        var resultList = ArrayList<PriceDetailData>()
        val skuDetailsList: Map<String, SkuDetails>? = billingClientLifecycle.subSkusWithSkuDetails.value
        if(skuDetailsList != null){
            SkuCatalog.skuListVip.forEachIndexed { index, it->
                var weekPrice = 1L
                val weekDetails = skuDetailsList.get("welosvip_1week")
                if(weekDetails != null){
                    weekPrice = weekDetails.priceAmountMicros
                }
                var priceCurrency = skuDetailsList.get("welosvip_1")?.price
                // The currency symbol is taken from the monthly SKU's formatted price; for
                // example, "$9.99" gives "$".
                val priceSymbol = getSkuPrefix(priceCurrency)
                val itemDetail = skuDetailsList.get(it)
                if(itemDetail != null) {
                    var item = PriceDetailData()
                    item.sku = itemDetail.sku
                    item.numberDesc = "Months"
                    item.price = itemDetail.price
                    item.priceCurrencyCode = itemDetail.priceCurrencyCode
                    item.priceAmountMicros = itemDetail.priceAmountMicros / 1000000f
                    when(it){
                        "welosvip_12" -> {
                            item.title = "best sales"
                            item.number = 12
                            item.savePercet = "Save " + String.format("%d", ((1-itemDetail.priceAmountMicros/12f/weekPrice) * 100).toInt())+"%"
                            // Computes the monthly equivalent with two decimals; for example,
                            // 60000000 micros / 12 / 1000000 gives "5.00".
                            val a_month = String.format("%.2f", itemDetail.priceAmountMicros / 12f /1000000)
                            item.monthPrice = "$priceSymbol${a_month}/mo"
                        }
                        "welosvip_3" ->{
                            item.title = "most popular"
                            item.number = 3
                            item.savePercet = "Save " + String.format("%d", ((1-itemDetail.priceAmountMicros/12f/weekPrice) * 100).toInt())+"%"
                            val a_month = String.format("%.2f", itemDetail.priceAmountMicros / 3f /1000000)
                            item.monthPrice = "$priceSymbol${a_month}/mo"
                        }
                        "welosvip_1" ->{
                            item.number = 1
                            item.title = ""
                            // Compares one month against four weeks. With 6000000 month micros and
                            // 2000000 week micros, 6000000/4/2000000 = 0.75, so the label is "Save
                            // 25%".
                            item.savePercet = "Save " + String.format("%d", ((1-itemDetail.priceAmountMicros/4f/weekPrice) * 100).toInt())+"%"
                            item.monthPrice = itemDetail.price + "/mo"
                        }
                        "welosvip_1week" ->{
                            item.title = "best sales"
                            item.number = 1
                            item.numberDesc = "Weeks"
                            item.savePercet = "Full Price"
                            val week_month = String.format("%.2f", itemDetail.priceAmountMicros / 1000000f)
                            item.monthPrice = "$priceSymbol${week_month}/week"
                        }
                    }
                    resultList.add(item)
                }
            }
        }
        return resultList
    }

    /**
     * Builds the same cards for the SkuCatalog.skuVipLegacy subscriptions, using the welovip_1
     * price as the savings reference.
     */
    fun getVipLegacyPriceDetails(): List<PriceDetailData> {
        var resultList = ArrayList<PriceDetailData>()
        val skuDetailsList: Map<String, SkuDetails>? = billingClientLifecycle.subSkusWithSkuDetails.value
        if(skuDetailsList != null){
            SkuCatalog.skuVipLegacy.forEachIndexed { index, it->
                val weekDetails = skuDetailsList.get("welovip_1")
                var weekPrice = 1L
                if(weekDetails != null){
                    weekPrice = weekDetails.priceAmountMicros
                }
                var priceCurrency = skuDetailsList.get("welovip_1")?.price
                val priceSymbol = getSkuPrefix(priceCurrency)
                val itemDetail = skuDetailsList.get(it)
                if(itemDetail != null) {
                    var item = PriceDetailData()
                    item.sku = itemDetail.sku
                    item.numberDesc = "Months"
                    item.price = itemDetail.price
                    item.priceCurrencyCode = itemDetail.priceCurrencyCode
                    item.priceAmountMicros = itemDetail.priceAmountMicros / 1000000f
                    when(it){
                        "welovip_12" -> {
                            item.title = "best sales"
                            item.number = 12
                            // For example, welovip_12 at 60000000 micros against welovip_1 at
                            // 10000000 gives 60000000/12/10000000 = 0.5, so the label is "Save
                            // 50%".
                            item.savePercet = "Save " + String.format("%d", ((1-itemDetail.priceAmountMicros/12f/weekPrice) * 100).toInt())+"%"
                            val a_month = String.format("%.2f", itemDetail.priceAmountMicros / 12f /1000000)
                            item.monthPrice = "$priceSymbol${a_month}/mo"
                        }
                        "welovip_3" ->{
                            item.title = "most popular"
                            item.number = 3
                            item.savePercet = "Save " + String.format("%d", ((1-itemDetail.priceAmountMicros/3f/weekPrice) * 100).toInt())+"%"
                            val a_month = String.format("%.2f", itemDetail.priceAmountMicros / 3f /1000000)
                            item.monthPrice = "$priceSymbol${a_month}/mo"
                        }
                        "welovip_1" ->{
                            item.number = 1
                            item.title = ""
                            item.savePercet = "Full Price"
                            item.monthPrice = itemDetail.price + "/mo"
                        }
                    }
                    resultList.add(item)
                }
            }
        }
        return resultList
    }

    /**
     * Lists the SkuCatalog.skuListVip plans with price replaced by each plan's difference from
     * oldSku's price. If oldSku has no loaded details, the old price counts as 1 micro.
     */
    fun getUpgradePriceDetails(oldSku: String): List<PriceDetailData> {
        var resultList = ArrayList<PriceDetailData>()
        val skuDetailsList: Map<String, SkuDetails>? = billingClientLifecycle.subSkusWithSkuDetails.value
        if (skuDetailsList != null) {
            SkuCatalog.skuListVip.forEachIndexed { index, it ->
                val oldSkuDetail = skuDetailsList.get(oldSku)
                var oldPrice = 1L
                if (oldSkuDetail != null) {
                    oldPrice = oldSkuDetail.priceAmountMicros
                }
                var weekPrice = 1L
                val weekDetails = skuDetailsList.get("welosvip_1")
                if (weekDetails != null) {
                    weekPrice = weekDetails.priceAmountMicros
                }
                var priceCurrency = skuDetailsList.get("welosvip_1")?.price
                val priceSymbol = getSkuPrefix(priceCurrency)
                val itemDetail = skuDetailsList.get(it)
                if (itemDetail != null) {
                    var item = PriceDetailData()
                    item.sku = itemDetail.sku
                    item.numberDesc = "Months"
                    item.priceCurrencyCode = itemDetail.priceCurrencyCode
                    item.priceAmountMicros = itemDetail.priceAmountMicros / 1000000f
                    // For example, a plan at 30000000 micros against an old plan at 10000000 gives
                    // "20.00", with the currency symbol prepended. A cheaper plan gives a negative
                    // amount.
                    val diffPrice = String.format("%.2f", (itemDetail.priceAmountMicros - oldPrice) / 1000000f)
                    item.price = "$priceSymbol${diffPrice}"
                    when (it) {
                        "welosvip_12" -> {
                            item.title = "best sales"
                            item.number = 12
                            item.savePercet =
                                "Save " + String.format("%d", ((1 - itemDetail.priceAmountMicros / 12f / weekPrice) * 100).toInt()) + "%"
                            val a_month =
                                String.format("%.2f", itemDetail.priceAmountMicros / 12f / 1000000)
                            item.monthPrice = "$priceSymbol${a_month}/mo"
                        }
                        "welosvip_3" -> {
                            item.title = "most popular"
                            item.number = 3
                            item.savePercet =
                                "Save " + String.format("%d", ((1 - itemDetail.priceAmountMicros / 3f / weekPrice) * 100).toInt()) + "%"
                            val a_month = String.format("%.2f", itemDetail.priceAmountMicros / 3f / 1000000)
                            item.monthPrice = "$priceSymbol${a_month}/mo"
                        }
                        "welosvip_1" -> {
                            item.number = 1
                            item.title = ""
                            item.savePercet = "Full Price"
                            item.monthPrice = itemDetail.price + "/mo"
                        }
                    }
                    resultList.add(item)
                }
            }
        }
        return resultList
    }


    /**
     * Set only by observe2. Reading it before observe2 has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _activity: FragmentActivity

    /**
     * Binds billing to the given activity. Each call adds another lifecycle observer and a fresh
     * set of LiveData observers, all tied to that activity's lifecycle.
     */
    fun observe2(activity: FragmentActivity){
        this._activity = activity
        // Registering BillingClientLifecycle as a lifecycle observer lets it follow the activity's
        // lifecycle events.
        _activity.getLifecycle().addObserver(billingClientLifecycle)

        // Every new purchase list from Play Billing is routed to processPurchases, and null lists
        // are ignored.
        billingClientLifecycle.billingUpdate.observe(activity,
            Observer<List<Purchase>> { purchases ->
                if (purchases != null) {
                    processPurchases(purchases)
                }
            })

        // BillingFlowParams emitted by the view model are launched as the Play purchase dialog
        // through PurchaseFlowObserver.
        billingViewModel.purchaseEvent.observe(activity, PurchaseFlowObserver<BillingFlowParams>(activity, this))

        // Any toastMessage value opens the Play subscriptions page through SubscriptionsObserver;
        // no toast is shown.
        billingViewModel.toastMessage.observe(activity, SubscriptionsObserver<String?>(activity))

        // On each auth update, the current purchase list is filtered to purchases whose
        // isAcknowledged is true. These go to processPurchases, which for acknowledged items only
        // reprocesses skuListToProcess SKUs with NoOpAction.
        authViewModel.authUpdate.observe(activity, Observer<Void?> { authenticated ->
            var sub = billingClientLifecycle.billingUpdate.getValue()
            var unacknowledgedPurchases = ArrayList<Purchase>()
            sub?.forEach {
                if(it.isAcknowledged)
                    unacknowledgedPurchases.add(it)
            }
            if (unacknowledgedPurchases != null) {
                processPurchases(unacknowledgedPurchases)
            }
        })



    }


    /**
     * Handles each purchase on its own. Unacknowledged ones go to BillingClientLifecycle with
     * checkPayResultReq as the completion callback: skuListToProcess SKUs through processPurchases
     * and skuListVipLegacy SKUs through processOldVipPurcheses. A SKU in both lists gets both
     * calls, and a SKU in neither is left untouched.
     */
    private fun processPurchases(purchases: List<Purchase>) {

        purchases.forEach{purchase->
            val sku = purchase.sku
            val orderId = purchase.orderId
            val token = purchase.purchaseToken
            val packageName = purchase.packageName
            Timber.d(
                "是否向服务器发送验证: " + !purchase.isAcknowledged + " \n"
            )
            if (!purchase.isAcknowledged){
                if(SkuCatalog.skuListToProcess.contains(sku)){
                    billingClientLifecycle.processPurchases(purchase, {checkPayResultReq(purchase)})
                }
                if(SkuCatalog.skuListVipLegacy.contains(sku)){
                    billingClientLifecycle.processOldVipPurcheses(purchase, {checkPayResultReq(purchase)})
                }
                // return@forEach acts like continue: it skips the acknowledged-purchase handling
                // below for this purchase only.
                return@forEach
            }
            // Already acknowledged purchases of skuListToProcess SKUs are processed again with
            // NoOpAction, so no server check is sent for them.
            if(SkuCatalog.skuListToProcess.contains(sku)){
                billingClientLifecycle.processPurchases(purchase, NoOpAction)
            }

        }
    }

    /**
     * Runs on GlobalScope, so the request outlives the activity. The receipt is the purchase's
     * original JSON and the transaction id is its order id. The request is checksummed before it
     * is sent.
     */
    private fun checkPayResultReq(purchase: Purchase){
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val payChannel = if(SkuCatalog.skuListNeedLimit.contains(purchase.sku)) {
                    1
                } else {
                    2
                }

                val req = CheckPayResultRequest().apply {
                    this.payType = 2
                    this.payChannel = payChannel
                    this.receipt = purchase.originalJson
                    this.transactionId = purchase.orderId
                }


                var checkSuInfo = req.getDefaultCheckSumInfo()

                val checkedReq = req.checksum(checkSuInfo)


                // runBlocking keeps this IO thread waiting until the send returns, so the ack is
                // handled before the coroutine ends.
                runBlocking {
                    val ack = NetworkManager.getHttpProtoApi2().send(checkedReq) as CheckPayResultAck
                    // Result 1 is the only success path: user info is pulled again, a
                    // PaySuccessEvent marked as a Google payment is posted, payment statistics are
                    // reported and a success toast is shown. Results 0, 2 and 11 are only logged,
                    // and any other value does nothing here.
                    when(ack.result){
                        1 -> {
                            WeloUserInfoRepository.forcePullUserInfo()
                            val paySuccessEvent = PaySuccessEvent()
                            paySuccessEvent.isgoogle = true
                            EventBusHelper.post(paySuccessEvent)

                            BaseStatisticsAgent.report(
                                EventCodes.eventPayment,
                                "sku", purchase.sku,
                                "dialogType", EventCodes.eventCounter.toString(),
                                "page_type", "googlePay"
                            )
                            // Coin SKUs get an extra coin-payment statistics event on top of the
                            // general payment event.
                            if(SkuCatalog.skuList.contains(purchase.sku)){
                                BaseStatisticsAgent.report(
                                    EventCodes.eventCoinsPayment,
                                    "page_type", EventCodes.eventPrefix + " " + BillingConfig.SkuIds.skus,
                                    "key_sku", purchase.sku,
                                    "pay_ways", "googlepay"
                                )
                            }

                            ToastUtils.show(WeloApplication.getInstance().getResources().getString(R.string.key_payment_toast_purchasesuccess))
                        }
                        0, 2, 11 -> {
                            Timber.e("pb ack error result: ${ack.result}")
                        }
                    }
                    // Every ack received reaches ResponseHandler.success, whatever its result
                    // code. Only a thrown exception goes to ResponseHandler.error.
                    ResponseHandler.success(ack)
                }




            } catch (e: Exception) {
                Timber.e(e, "processProtoResponse ")
                ResponseHandler.error(e)
            }
        }

    }


    /**
     * Returns the characters before the first digit of a formatted price; for example, "$4.99"
     * gives "$" and "US$12.00" gives "US$". Null input, a price that starts with a digit such as
     * "4,99 €", or a price with no digit gives "".
     */
    fun getSkuPrefix(price: String?) : String{
        var result = ""
        if(price == null)
            return result
        var index = -1
        for (i in 0 until  price.length){
            if(Character.isDigit(price[i])){
                index = i
                break
            }
        }
        // index stays -1 when there is no digit and is 0 when the price starts with a digit; both
        // cases leave the result empty.
        if(index>0){
            result = price.substring(0, index)
        }
        return result
    }

    companion object {
        @Volatile private var instance: BillingLogic? = null
        private var TAG: String = "BillingLogic"

        fun getTag(): String {
            return TAG
        }

        fun getInstance(
            billingClientLifecycle: BillingClientLifecycle,
            billingViewModel: BillingViewModel,
            authenticationViewModel: FirebaseUserViewModel
        ): BillingLogic {
            // Uses double-checked locking: the second check inside synchronized stops two threads
            // from both creating an instance. The arguments are used only on the first call; later
            // calls return the existing instance and ignore them.
            return instance ?: synchronized(this){
                instance ?: BillingLogic(
                    billingClientLifecycle,
                    billingViewModel,
                    authenticationViewModel
                ).also {
                    instance = it
                }
            }
        }
    }
}
