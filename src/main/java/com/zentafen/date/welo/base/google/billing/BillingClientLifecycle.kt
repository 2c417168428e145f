/*
 * Wraps one Play Billing client per application as a lifecycle observer. ON_CREATE builds a client
 * and starts its connection, and a successful setup then queries subscription details, in-app
 * details and owned purchases, in that order. Results go into LiveData fields that observers read,
 * and several read-only aliases point at the same two detail maps and the same purchase list.
 * Purchase-flow results arrive in onPurchasesUpdated, which posts successful lists and reports
 * failures to statistics; for some codes it also posts a pay-failed event on EventBus. Callers
 * then pass each purchase to processPurchases with a callback, which acknowledges or consumes it
 * and calls back only after Play answers OK.
 */
package com.zentafen.date.welo.base.google.billing

import android.app.Activity
import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.presentation.event.ShowPayfailedFragment
import com.zentafen.date.welo.event.EventCodes
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.architecture.core.base.livedata.SingleLiveEvent
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

import java.util.HashMap

/**
 * BillingClient wrapper for SUBS and INAPP purchases.
 * The provided BillingClient is lifecycle-aware: it closes the connection
 * when the observed lifecycle is destroyed.
 */
class BillingClientLifecycle private constructor(private val application: Application) :
    LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    /**
     * Assigned only in create, so calling any query, launch or destroy before ON_CREATE has
     * reached this observer throws UninitializedPropertyAccessException. Each ON_CREATE replaces
     * it with a fresh client.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Receives the same list as purchases on every processPurchases call. As a SingleLiveEvent it
     * serves one-shot handling, while purchases keeps the latest list for any observer.
     */
    val purchaseEvent = SingleLiveEvent<List<Purchase>>()
    /**
     * The latest list of SUBS and INAPP purchases.
     */
    val purchases = MutableLiveData<List<Purchase>>()

    /**
     * SkuDetails of the subscription SKUs.
     */
    val subsSkuDetails = MutableLiveData<Map<String, SkuDetails>>()
    /**
     * SkuDetails of the in-app SKUs.
     */
    val inappSkuDetails = MutableLiveData<Map<String, SkuDetails>>()

    /**
     * These six getters hold no state of their own. Each returns one of the LiveData objects
     * above: billingUpdate is purchases, and the other five resolve to inappSkuDetails or
     * subsSkuDetails, so observing an alias is the same as observing its target.
     */
    val billingUpdate get() = purchases
    val skuDetails get() = inappSkuDetails
    val skusWithSkuDetails get() = inappSkuDetails
    val skuDetailsLiveData get() = inappSkuDetails
    val subscriptionSkuDetails get() = subsSkuDetails
    val subSkusWithSkuDetails get() = subsSkuDetails

    companion object {
        @Volatile
        private var instance: BillingClientLifecycle? = null
        /**
         * Double-checked locking. The volatile read returns an existing instance without taking
         * the lock, and the second null check inside synchronized stops two threads from both
         * constructing one. The Application passed on later calls is ignored once an instance
         * exists.
         */
        fun getInstance(app: Application) = instance ?: synchronized(this) {
            instance ?: BillingClientLifecycle(app).also { instance = it }
        }
    }

    /**
     * Runs from onBillingSetupFinished and uses its own anonymous listener rather than this
     * object's onSkuDetailsResponse, so in-app results land only in inappSkuDetails.
     */
    private fun queryInappSkuDetails() {

        val params = SkuDetailsParams.newBuilder()
            .apply {
                setSkusList(SkuCatalog.BillingHelper.inappSkuList())
                setType("inapp")
            }.build()

        Timber.d("BillingLifecycle queryINAPPSkuDetailsAsync" + AppUtils.getInstance().logSuffix(null))
        billingClient.querySkuDetailsAsync(params, object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(
                billingResult: BillingResult,
                skuDetailsList: MutableList<SkuDetails>?
            ) {
                // On a non-OK code the error is only logged, and inappSkuDetails keeps whatever
                // value it had.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Timber.e("BillingLifecycle, ${billingResult.debugMessage}")
                } else if (skuDetailsList == null) {
                    Timber.e("BillingLifecycle onSkuDetailsResponse: null SkuDetails list" + AppUtils.getInstance().logSuffix(null))
                    inappSkuDetails.postValue(emptyMap())
                } else if (skuDetailsList.isNotEmpty()) {
                    val map = HashMap<String, SkuDetails>()
                    for (s_detail in skuDetailsList) {
                        val str_detail = s_detail.originalJson
                        Timber.i(
                            "BillingLifecycle " +
                            s_detail.title + ", " +
                                    s_detail.price + "," +
                                    s_detail.description + AppUtils.getInstance().logSuffix(str_detail)
                        )
                        // Keyed by SKU id, so if two entries share a SKU the later one wins.
                        map[s_detail.sku] = s_detail
                    }
                    // For the report that follows: if map.toString() is 11 characters long, length
                    // / 2 is 5 by integer division, so substring(5, 11) sends the last 6
                    // characters; an even length of 10 sends the last 5.
                    Timber.i("BillingLifecycle queryINAPPSkuDetailsAsync onSkuDetailsResponse: count ${map.size}" + AppUtils.getInstance().logSuffix(null))
                    // reports the second half of the details map's text
                    BaseStatisticsAgent.report(
                        EventCodes.eventGoogleDetail,
                        "page_type",
                        map.toString().substring(
                            map.toString().length / 2,
                            map.toString().length
                        )
                    )
                    // postValue hands the map to the main thread, so observers see it after this
                    // callback returns, and of several quick posts only the last may be delivered.
                    inappSkuDetails.postValue(map)
                }

            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        Timber.d("BillingLifecycle ON_CREATE" + AppUtils.getInstance().logSuffix(null))
        // Builds a new client on each ON_CREATE with this object as purchase listener, so every
        // purchase-flow result arrives in onPurchasesUpdated.
        billingClient = BillingClient
            .newBuilder(application.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // A freshly built client is not yet connected, so this normally starts the connection; a
        // successful setup then continues in onBillingSetupFinished.
        if (!billingClient.isReady) {
            Timber.d("BillingLifecycle BillingClient: Start connection..." + AppUtils.getInstance().logSuffix(null))
            billingClient.startConnection(this)
        }
    }

    /**
     * BillingClient can only be used once.
     * After calling endConnection(), we must create a new BillingClient.
     * Go to [create] to see how this app reinitializes
     * BillingClient when a Lifecycle event occurs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        Timber.d("BillingLifecycle ON_DESTROY" + AppUtils.getInstance().logSuffix(null))
        // The isReady check skips endConnection when the client never connected or is no longer
        // connected.
        if (billingClient.isReady) {
            Timber.d("BillingLifecycle BillingClient can only be used once -- closing connection" + AppUtils.getInstance().logSuffix(null))
            billingClient.endConnection()
        }
    }

    /**
     * Queries the SUBS and INAPP purchases and processes them together.
     */
    fun queryPurchases() {
        if (!billingClient.isReady) {
            Timber.e("BillingLifecycle queryPurchases: BillingClient is not ready")
        }
        // Subscription purchases come first in the combined list, then in-app ones; a null
        // purchasesList from either query adds nothing.
        val list = mutableListOf<Purchase>()

        Timber.d("BillingLifecycle queryPurchases: SUBS" + AppUtils.getInstance().logSuffix(null))
        // This overload returns its result directly rather than through a listener, so the
        // combined list is complete when processPurchases runs.
        val subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        list.addAll(subscriptionResult.purchasesList ?: emptyList())
        Timber.d("BillingLifecycle queryPurchasesAsync SUBS results: ${subscriptionResult?.purchasesList?.size}" + AppUtils.getInstance().logSuffix(null))

        val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        Timber.d("BillingLifecycle queryPurchasesAsync INAPP results: ${result?.purchasesList?.size}" + AppUtils.getInstance().logSuffix(null))
        list.addAll(result.purchasesList ?: arrayListOf<Purchase>())
        // The combined list goes to processPurchases even when empty, which posts an empty list to
        // observers.
        processPurchases(list)
    }

    /**
     * Query the SkuDetails of the SUBS SKUs
     */
    fun querySubsSkuDetails() {
        Timber.d("BillingLifecycle querySUBSSkuDetails" + AppUtils.getInstance().logSuffix(null))

        // Unlike the in-app query, this passes this object as the listener, so the answer is
        // handled by the class-level onSkuDetailsResponse and stored in subsSkuDetails.
        val params = SkuDetailsParams.newBuilder()
            .apply {
                setType(BillingClient.SkuType.SUBS)
                setSkusList(SkuCatalog.BillingHelper.subsSkuList())
            }.build()

        Timber.i("BillingLifecycle querySUBSSkuDetails querySkuDetailsAsync" + AppUtils.getInstance().logSuffix(null))
        billingClient.querySkuDetailsAsync(params, this)
    }

    /**
     * Posts the purchase list to the observers.
     */
    private fun processPurchases(purchasesList: List<Purchase>?) {
        Timber.d("BillingLifecycle processPurchases: ${purchasesList?.size} purchase(s)" + AppUtils.getInstance().logSuffix(null))

        // isUnchanged returns false for every input, so each call posts the list. A null list is
        // posted as null to both LiveData fields and skips consumeAll.
        if (isUnchanged(purchasesList)) {
            Timber.d("BillingLifecycle processPurchases: Purchase list has not changed" + AppUtils.getInstance().logSuffix(null))
            return
        }
        // purchaseEvent is posted before purchases. Both use postValue, so delivery happens later
        // on the main thread.
        purchaseEvent.postValue(purchasesList)
        purchases.postValue(purchasesList)
        if (null != purchasesList) {
            consumeAll(purchasesList)
        }
    }

    /**
     * The purchase list is always treated as changed.
     */
    private fun isUnchanged(purchasesList: List<Purchase>?): Boolean {
        return false
    }


    private fun consumeAll(purchasesList: List<Purchase>) {
        for (p in purchasesList) {
            p.isAcknowledged
        }
    }

    /**
     * Consumes a purchase by its token. cousumeSucc runs only when Play answers OK; on failure the
     * caller's continuation never runs, and the SKU, code and message are reported instead.
     */
    fun handleConsumablePurchases(
        purchase: Purchase,
        cousumeSucc: () -> Unit
    ) {
        Timber.d("BillingLifecycle handleConsumablePurchasesAsync called" + AppUtils.getInstance().logSuffix(null))
        val params = ConsumeParams.newBuilder()
            .apply {
                setPurchaseToken(purchase.purchaseToken)
            }.build()

        billingClient.consumeAsync(params, object : ConsumeResponseListener {
            override fun onConsumeResponse(
                responseCode: BillingResult,
                outPurchaseToken: String
            ) {
                if (responseCode.responseCode != BillingClient.BillingResponseCode.OK) {
                    BaseStatisticsAgent.report(
                        EventCodes.eventUseFailed,
                        "key_sku",
                        "sku : " + purchase.sku + " , errcode : " + responseCode.responseCode + " , errMsg : " + responseCode.debugMessage
                    )
                    Timber.e("BillingLifecycle, handleConsumablePurchasesAsync: ${responseCode.debugMessage}" + AppUtils.getInstance().logSuffix(null))
                } else {
                    Timber.d("BillingLifecycle " + " Purchase " + purchase.sku + " consumeAsync succ" + AppUtils.getInstance().logSuffix(null))
                    cousumeSucc()
                }
            }
        })
    }

    /**
     * Returns the response code of the launch itself; the purchase outcome arrives later in
     * onPurchasesUpdated, not in this return value.
     */
    fun launchBillingFlow(
        activity: Activity,
        params: BillingFlowParams
    ): Int {
        Timber.i("BillingLifecycle launchBillingFlow: sku: ${params.sku}, oldSku: ${params.oldSku}" + AppUtils.getInstance().logSuffix(null))
        if (!billingClient.isReady) {
            Timber.e("BillingLifecycle launchBillingFlow: BillingClient is not ready")
        }
        val responseCode = billingClient.launchBillingFlow(activity, params)
        Timber.d("BillingLifecycle launchBillingFlow: BillingResponse ${responseCode.responseCode}, ${responseCode.debugMessage}" + AppUtils.getInstance().logSuffix(null))
        return responseCode.responseCode
    }

    override fun onBillingServiceDisconnected() {
        Timber.d("BillingLifecycle onBillingServiceDisconnected" + AppUtils.getInstance().logSuffix(null))
        // reconnect after 5 seconds
        lanuchPost(5000) {
            // billingClient is read when the delayed block runs, so if create has replaced the
            // client meanwhile, the newer client is reconnected. A successful reconnect runs the
            // setup queries again through onBillingSetupFinished.
            billingClient.startConnection(this)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Timber.d("BillingLifecycle onBillingSetupFinished: $responseCode , $debugMessage" + AppUtils.getInstance().logSuffix(null))
        /* The billing client is ready. You can query purchases here.(SUBS/ITEM) */
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The three calls are issued back to back. The two detail queries answer
            // asynchronously, while queryPurchases finishes before returning.
            querySubsSkuDetails()
            queryInappSkuDetails()
            queryPurchases()

        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchasesList: List<Purchase>?) {
        // uid_country stays empty if the user database lookup throws, including when currUid is
        // null and the !! fails, so a failed lookup never blocks the failure reports below.
        var uid_country = ""
        try {
            uid_country = "uid :" + WeloUserinfoDB.create()?.currUid!! + ", loc_country :" + WeloUserinfoDB.create()?.getUserInfo()?.locCountry
        } catch (_: Throwable) {
        }
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        Timber.d("BillingLifecycle onPurchasesUpdated: $responseCode , $debugMessage" + AppUtils.getInstance().logSuffix(null))

        // OK posts purchases. USER_CANCELED and ITEM_ALREADY_OWNED are only reported and logged,
        // while DEVELOPER_ERROR and any other code also post a ShowPayfailedFragment event for the
        // pay-failed page.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Both branches hand the same value to processPurchases; the null branch only adds
                // a log line.
                if (purchasesList == null) {
                    Timber.d("BillingLifecycle onPurchasesUpdated: null purchase list" + AppUtils.getInstance().logSuffix(null))
                    processPurchases(null)
                } else {
                    processPurchases(purchasesList)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                BaseStatisticsAgent.report(
                    EventCodes.eventPurchaseFailed,
                    "key_sku",
                    "${responseCode} : USER_CANCELED ,errMsg:${debugMessage} , $uid_country"
                )
                Timber.i("BillingLifecycle onPurchasesUpdated: User canceled the purchase" + AppUtils.getInstance().logSuffix(null))
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                BaseStatisticsAgent.report(
                    EventCodes.eventPurchaseFailed,
                    "key_sku",
                    "${responseCode} : ITEM_ALREADY_OWNED ,errMsg:${debugMessage} ,$uid_country"
                )
                Timber.i("BillingLifecycle onPurchasesUpdated: The user already owns this item" + AppUtils.getInstance().logSuffix(null))
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                BaseStatisticsAgent.report(
                    EventCodes.eventPurchaseFailed,
                    "key_sku",
                    "${responseCode} : DEVELOPER_ERROR ,errMsg:${debugMessage} , $uid_country"
                )
                Timber.e("BillingLifecycle onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.")

                EventBus.getDefault()
                    .post(ShowPayfailedFragment(SkuCatalog.BillingHelper.payFailedPage()))
            }

            else -> {
                BaseStatisticsAgent.report(
                    EventCodes.eventPurchaseFailed,
                    "key_sku",
                    "${responseCode} ,errMsg:${debugMessage} , $uid_country"
                )
                Timber.e("onPurchasesUpdated $responseCode, unknow error")
                EventBus.getDefault()
                    .post(ShowPayfailedFragment(SkuCatalog.BillingHelper.payFailedPage()))
            }
        }
    }

    /**
     * Called when Google Play answers the SUBS SkuDetails query.
     * The details are posted in [subsSkuDetails]; failures are reported.
     */
    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        var uid_country = ""
        try {
            uid_country = "uid :" + WeloUserinfoDB.create()?.currUid!! + ", loc_country :" + WeloUserinfoDB.create()?.getUserInfo()?.locCountry
        } catch (_: Throwable) {
        }
        // Handles only the subscription query started in querySubsSkuDetails. A code in none of
        // the listed groups falls through the when with no action.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Timber.i("BillingLifecycle onSkuDetailsResponse: $responseCode $debugMessage" + AppUtils.getInstance().logSuffix(null))
                // Unlike the in-app path, an OK answer with an empty list still posts an empty map
                // here, clearing earlier subscription details.
                if (skuDetailsList == null) {
                    Timber.e("BillingLifecycle onSkuDetailsResponse: null SkuDetails list" + AppUtils.getInstance().logSuffix(null))
                    subsSkuDetails.postValue(emptyMap())
                } else{
                    val map = HashMap<String, SkuDetails>()
                    for (s_detail in skuDetailsList) {
                        val str_detail=s_detail.originalJson
                        Timber.i(
                            "BillingLifecycle " +
                                    s_detail.title + ", " +
                                    s_detail.price + "," +
                                    s_detail.description + AppUtils.getInstance().logSuffix(str_detail)
                        )
                        val str_detail2=s_detail.originalJson
                        Timber.i("BillingLifecycle onSkuDetailsResponse: \n${AppUtils.getInstance().logSuffix(str_detail2)}")
                        // Keyed by SKU id, so a duplicate SKU keeps its last entry.
                        map[s_detail.sku] = s_detail
                    }
                    Timber.i("BillingLifecycle onSkuDetailsResponse: count ${map.size}" + AppUtils.getInstance().logSuffix(null))
                    subsSkuDetails.postValue(map)
                }
            }

            // These codes are logged as warnings and the next group as errors. Both groups report
            // the same eventFindFailed payload, and neither changes subsSkuDetails.
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.USER_CANCELED,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                BaseStatisticsAgent.report(
                    EventCodes.eventFindFailed,
                    "key_sku",
                    "${responseCode} ,errMsg:${debugMessage} , $uid_country"
                )
                Timber.w(
                    "BillingLifecycle onSkuDetailsResponse: $responseCode $debugMessage"
                )
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR -> {
                BaseStatisticsAgent.report(
                    EventCodes.eventFindFailed,
                    "key_sku",
                    "${responseCode} ,errMsg:${debugMessage} , $uid_country"
                )
                Timber.e(
                    "BillingLifecycle onSkuDetailsResponse: $responseCode $debugMessage"
                )
            }
        }
    }

    /**
     * Acknowledges the purchase by its token without consuming it. cousumeSucc runs only on an OK
     * answer; otherwise the SKU, code and message are reported.
     */
    fun acknowledgePurchase(purchase: Purchase, cousumeSucc: () -> Unit){
        Timber.d("BillingLifecycle handleConsumablePurchasesAsync called  acknowledgePurchase"+ AppUtils.getInstance().logSuffix(null))
        val params =  AcknowledgePurchaseParams.newBuilder()
            .apply {
                setPurchaseToken(purchase.purchaseToken)
            }.build()

        val ackListener = AcknowledgePurchaseResponseListener {
            Timber.d("BillingLifecycle acknowledgePurchase,responseCode: ${it.responseCode} ${it.debugMessage}"+ AppUtils.getInstance().logSuffix(null))
            if (it.responseCode != BillingClient.BillingResponseCode.OK) {
                BaseStatisticsAgent.report(
                    EventCodes.eventUseFailed,
                    "key_sku",
                    "sku : " + purchase.sku + " , errcode : " + it.responseCode + " , errMsg : " + it.debugMessage
                )
            } else {
                Timber.d("BillingLifecycle " + " Purchase " + purchase.sku + " acknowledge"+ AppUtils.getInstance().logSuffix(null))
                cousumeSucc()
            }
        }

        // The call returns at once, and the listener above runs when Play replies.
        billingClient.acknowledgePurchase(params, ackListener)

    }

    /**
     * A subscription is acknowledged once; any other SKU is consumed. onDone runs after Play
     * confirms either.
     */
    fun processPurchases(purchase: Purchase, onDone: () -> Unit) {
        // The branch follows membership in SkuCatalog.skuListNeedLimit, not the purchase type:
        // listed SKUs are acknowledged, and every other SKU is consumed.
        if (SkuCatalog.skuListNeedLimit.contains(purchase.sku)) {
            processOldVipPurcheses(purchase, onDone)
        } else {
            handleConsumablePurchases(purchase, onDone)
        }
    }

    fun processOldVipPurcheses(purchase: Purchase, onDone: () -> Unit) {
        // An already acknowledged purchase does nothing here, so onDone is not called for it.
        if (!purchase.isAcknowledged) {
            acknowledgePurchase(purchase, onDone)
        }
    }
}
