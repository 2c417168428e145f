/*
 * Turns a chosen SKU into BillingFlowParams and posts them on purchaseEvent, reading purchases and
 * SKU details from LiveData shared with BillingClientLifecycle. purchase sends SKUs in
 * SkuCatalog.skuListNeedLimit through buy and startPurchase, which read subscription details, and
 * all others through buySku and launchSkuReplacement, which read in-app details. buySubsUpgrade
 * first fetches the owned subscription's receipt from the server, then calls launchReplacementFlow
 * with its product id and token so the new SKU replaces the old one. Each flow returns false and
 * posts nothing when the SKU has no loaded details.
 */
package com.zentafen.date.welo.base.google.billing.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.zentafen.date.welo.base.google.billing.BillingClientLifecycle
import com.zentafen.date.welo.base.google.billing.SkuCatalog
import com.zentafen.date.welo.base.google.billing.findSku
import com.zentafen.date.welo.base.google.billing.hasSku
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.core.base.livedata.SingleLiveEvent
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.weloapps.protocol.GetGooglePlayTokenAck
import com.rentavik.weloapps.protocol.Packet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import timber.log.Timber

/**
 * Reads only the LiveData values present at call time, so a purchase asked for before details load
 * fails instead of waiting.
 */
class BillingViewModel(
    billingClientLifecycle: BillingClientLifecycle
) : AndroidViewModel(BaseApplication.getInstance()), KoinComponent {

    private val tag : String = "Billing"
    /**
     * Owned purchases, read to decide whether an old SKU may be replaced and to find its purchase
     * token.
     */
    private val purchasesLiveData: MutableLiveData<List<Purchase>>
    /**
     * In-app SKU details keyed by SKU; both replacement flows look SKUs up here.
     */
    private val skuDetailsLiveData: MutableLiveData<Map<String, SkuDetails>>
    /**
     * Subscription SKU details keyed by SKU; only startPurchase reads them.
     */
    private val subscriptionSkuDetailsLiveData: MutableLiveData<Map<String, SkuDetails>>

    /**
     * Carries built parameters out of the view model; postValue is used because buySubsUpgrade
     * builds them on Dispatchers.IO.
     */
    val purchaseEvent = SingleLiveEvent<BillingFlowParams>()

    val toastMessage = SingleLiveEvent<String>()

    /**
     * Holds the lifecycle's own LiveData objects, so values it sets later are seen here without
     * copying.
     */
    init {
        purchasesLiveData = billingClientLifecycle.purchases
        skuDetailsLiveData = billingClientLifecycle.skuDetails
        subscriptionSkuDetailsLiveData = billingClientLifecycle.subscriptionSkuDetails

    }

    /**
     * Passes no old SKU, so the flow built is always a plain purchase with no replacement.
     */
    fun buySku(sku: String): Boolean =
        launchSkuReplacement(sku, null)

    /** Subscriptions are bought from their subscription details, everything else as in-app. */
    fun purchase(sku: String) {
        // Example: welosvip_3 is in skuListNeedLimit and goes to buy; coin_7 is not and goes to
        // buySku. The Boolean result is dropped either way.
        if (SkuCatalog.skuListNeedLimit.contains(sku)) buy(sku) else buySku(sku)
    }

    fun subscribe(sku: String) = buy(sku)

    fun buy(sku: String) {
        startPurchase(sku)
    }

    private fun startPurchase(sku: String): Boolean {
        val skuDetailsResult : SkuDetails? =
            subscriptionSkuDetailsLiveData.value?.get(sku)
        skuDetailsResult?.let {
            val params = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(UserPrefs.getInstance().getUserId().toString())
                .setSkuDetails(skuDetailsResult)
                .build()
            purchaseEvent.postValue(params)
            return true

        } ?: Timber.e("$tag , Could not find SkuDetails to make purchase. $sku")
        return false
    }
    /**
     * Launching the billing flow to replace a subscription.
     */
    private fun launchSkuReplacement(sku: String, oldSkuToBeReplaced: String?): Boolean {
        val activeSkuOwned = hasSku(purchasesLiveData.value, sku)
        val oldSkuOwned : Boolean = checkOwnedSku(purchasesLiveData.value, oldSkuToBeReplaced)

        // Stays null both when no old SKU was given and when it is not among the owned purchases.
        val skuToBeReplaced : String? = if (oldSkuOwned) oldSkuToBeReplaced else null
        // Only the log differs: replacing a SKU with itself counts as a re-subscribe.
        if (sku == skuToBeReplaced) {
            Timber.i("$tag ,Re-subscribe. $sku${ArchUtils.getInstance().toJson(null)}")
        } else {
            Timber.i("$tag ,Regular purchase. $sku${ArchUtils.getInstance().toJson(null)}")
        }
        // Unlike startPurchase, this looks in the in-app map, so a SKU found only in subscription
        // details fails here.
        skuDetailsLiveData.value?.get(sku)?.let { skuDetails ->
            val flowParamsBuilder = BillingFlowParams.newBuilder()
            flowParamsBuilder.setSkuDetails(skuDetails)
            // Only set the replaceSkuProrationMode if the sku if the upgrade sku is
            // different from the old sku.
            skuToBeReplaced?.let { updatable ->
                if (updatable != sku) {
                    // A missing or blank token leaves the builder without an old SKU, so a plain
                    // purchase is still launched.
                    var oldPurchasesToken = findSku(purchasesLiveData.value, updatable)?.purchaseToken
                    if (oldPurchasesToken?.isNotBlank() == true) {
                        flowParamsBuilder.setOldSku(updatable, oldPurchasesToken)
                        // Set only together with setOldSku, since a proration mode applies to a
                        // replacement.
                        flowParamsBuilder.setReplaceSkusProrationMode(2)
                    } else {
                        Timber.e("$tag , Could not find oldSkuToBeReplaced purchase token.")
                    }
                }
            }
            flowParamsBuilder.setObfuscatedAccountId(UserPrefs.getInstance().getUserId().toString())
            val params = flowParamsBuilder.build()
            purchaseEvent.postValue(params)
            return true
        }?: Timber.e("$tag , Could not find SkuDetails to make purchase.")
        return false
    }

    /**
     * Launching the billing flow to replace a subscription.
     */
    private fun launchReplacementFlow(
        sku: String, oldSkuToBeReplaced: String?, oldPurchasesToken: String
    ): Boolean {

        // Takes the old token from the caller, but the old SKU must still appear in local
        // purchases or no replacement is set.
        val activeSkuOwned = hasSku(purchasesLiveData.value, sku)
        val oldSkuOwned = checkOwnedSku(purchasesLiveData.value, oldSkuToBeReplaced)

        val skuToBeReplaced = if (oldSkuOwned) oldSkuToBeReplaced else null
        if (sku == skuToBeReplaced) {
            Timber.i("$tag ,Re-subscribe.${ArchUtils.getInstance().toJson(null)}")
        } else {
            Timber.i("$tag ,Regular purchase.${ArchUtils.getInstance().toJson(null)}")
        }
        skuDetailsLiveData.value?.get(sku)?.let { skuDetails ->
            val flowParamsBuilder = BillingFlowParams.newBuilder()
            flowParamsBuilder.setSkuDetails(skuDetails)

            // Only set the replaceSkuProrationMode if the sku if the upgrade sku is
            // different than the old sku.
            if (skuToBeReplaced != null && skuToBeReplaced != sku) {
                flowParamsBuilder.setOldSku(skuToBeReplaced, oldPurchasesToken)
                flowParamsBuilder.setReplaceSkusProrationMode(2)
            }
            val params = flowParamsBuilder.build()

            purchaseEvent.postValue(params)
            return true
        } ?: Timber.e("$tag , Could not find SkuDetails to make purchase.")
        return false
    }

    /**
     * True only when oldSku is non-null and some purchase has exactly that sku string; a SKU that
     * is not owned is logged as an error.
     */
    private fun checkOwnedSku(skuList: List<Purchase>?, oldSku: String?): Boolean {
        if (oldSku == null) {
            return false
        }

        if (!hasSku(skuList, oldSku)) {
            Timber.e(
                "$tag , You cannot replace a SKU that is NOT already owned: "
                        + oldSku
                        + ". This is an error in the application trying to use Google Play Billing."
            )
            return false
        }

        return true
    }

    // Fetches the owned subscription's receipt from the server, then starts the upgrade flow.
    fun buySubsUpgrade(sku: String, req: Packet) {
        // viewModelScope cancels the request if the view model is cleared; the network call runs
        // on the IO dispatcher.
        viewModelScope.launch {
            withContext<Any?>(Dispatchers.IO) {
                // The cast assumes the reply is a GetGooglePlayTokenAck; any other type throws
                // ClassCastException inside the coroutine.
                val ack = NetworkManager.getHttpProtoApi2().send(req) as GetGooglePlayTokenAck
                // Result 1 is treated as carrying a receipt; 0, 2 and 11 only log; every path
                // hands ack to ResponseHandler.handle exactly once.
                when (ack.result) {
                    1 -> {
                        Timber.d(" receipt ${ack.receipt}${ArchUtils.getInstance().toJson(null)}")
                        // Parses the receipt JSON into a map; only productId and purchaseToken are
                        // read from it.
                        val map = Gson().fromJson(ack.receipt, HashMap::class.java)
                        Timber.d("receipt map: ${ArchUtils.getInstance().toJson(map)}")
                        val productId = map["productId"]
                        val purchaseToken = map["purchaseToken"]
                        // If either field is absent, falls back to a plain purchase of sku with no
                        // replacement.
                        if (productId == null || purchaseToken == null) {
                            launchSkuReplacement(sku, null)
                            return@withContext ResponseHandler.handle(ack)
                        }
                        // productId becomes the old SKU to replace, and purchaseToken is passed on
                        // as its token.
                        launchReplacementFlow(
                            sku,
                            productId.toString(),
                            purchaseToken.toString()
                        )
                        return@withContext ResponseHandler.handle(ack)
                    }
                    0, 2, 11 -> {
                        Timber.e("pb ack error result: ${ack.result}")
                    }
                }
                ResponseHandler.handle(ack)
            }
        }
    }

}
