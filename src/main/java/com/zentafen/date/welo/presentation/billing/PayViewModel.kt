/*
 * Drives the payment flow for a billing screen. It picks and stores the current payment mode,
 * creates Shareitpay orders, runs credit card payments and reports results to the server for
 * checking. State flows through currentPayModeData: initPayModeData fills it from local storage or
 * remote config, updatePayMode edits it in place, and saveCurrentPayMode writes it back and
 * reloads it. Each payment path shows a loading dialog and calls the network, and on a result
 * calls submitPurchase, which hands success, failure and error callbacks to
 * NetworkRepository.checkPayResult. Pending credit card orders are saved locally so that
 * retryWaitPayOrder can recheck them later.
 */
package com.zentafen.date.welo.presentation.billing

import android.text.TextUtils
import android.util.Base64
import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.base.google.billing.SkuCatalog
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.event.RemoteConfigManager
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.creditcard.CreditCardPaymentHelper
import com.zentafen.date.welo.presentation.billing.data.CreditCardInfo
import com.zentafen.date.welo.presentation.billing.data.CreditCardWaitPayOrder
import com.zentafen.date.welo.presentation.billing.data.PayModeData
import com.zentafen.date.welo.presentation.billing.data.ShareitPayGenerateOrderResult
import com.zentafen.date.welo.presentation.chat.PaySuccessEvent
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.OperableViewModel
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.logi
import com.rentavik.tecentim.config.Constants
import framework.loading.LoadingController.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import re.vilo.framework.utils.JsonUtil as GsonUtils

class PayViewModel  : OperableViewModel<Any, Resource<DefaultViewResponses>>() {
    val tag: String = "PayViewModel"
    /**
     * Shared by all payment paths. updatePayMode changes this object in place, initPayModeData may
     * replace it, and submitPurchase and retryWaitPayOrder read or change its desc and payMode.
     */
    var currentPayModeData: PayModeData = PayModeData()
    /**
     * Raw JSON of the last generate-order response whose bizCode matched; it becomes empty when
     * the response body is null.
     */
    var lastResponse:String = ""
    var payType = 5

    init {
        // Registering at construction lets paySuccessEvent receive any PaySuccessEvent posted
        // while this instance is registered.
        EventBus.getDefault().register(this)
        fetchClientIp()
    }

    /**
     * The IP is held in the shared Constants.ipAdress, so the request runs only while that value
     * is empty. Once one call stores a value, later instances skip the network call.
     */
    fun fetchClientIp() {
        if (TextUtils.isEmpty(Constants.ipAdress)) {
            NetworkRepository.getClientIp({

                "$tag ,ip = $it".logi()
                Constants.ipAdress = it

            })
        }
    }

    /**
     * Chooses currentPayModeData in three cases. With nothing saved and the PayPal flag on, it
     * uses a default mode from remote config. With nothing saved and the flag off, it uses Google
     * Pay. With a saved mode, it reuses that mode unless remote config no longer lists it.
     */
    fun initPayModeData() {

        if (TextUtils.isEmpty(WeloUserinfoDB.create().currentPayModeData)) {
            if (RemoteConfigManager.getBoolean(WeloRemoteConfigRepository.showPaypalKey)) {
                var needInit = false
                // The loop does not stop at the first match, so when several modes are marked
                // default the last one wins. For example, defaults at positions 1 and 3 leave
                // position 3 selected.
                for (item in WeloRemoteConfigRepository.payModes) {
                    if (item.default) {
                        currentPayModeData = item
                        needInit = true
                    }
                }
                // With no default entry, the existing object is overwritten with the Google Pay
                // icon, code and label and an empty payment type code.
                if (!needInit) {
                    updatePayMode(
                        "http://files.dating-app.example/u/f/1595242734126.png",
                        PayModeCodes.googlePayModeCode(), "Google Pay", ""
                    )
                }
            } else {
                updatePayMode(
                    "http://files.dating-app.example/u/f/1595242734126.png",
                    PayModeCodes.googlePayModeCode(), "Google Pay", ""
                )
            }
        } else {
            currentPayModeData =
                GsonUtils.fromJson(WeloUserinfoDB.create().currentPayModeData, PayModeData::class.java)
            val payModes = WeloRemoteConfigRepository.payModes
            // contains compares using PayModeData equality. A saved mode that is no longer offered
            // clears the stored value and is replaced by the last default mode. If no mode is
            // marked default, the deserialized saved mode stays in use.
            if (!payModes.contains(currentPayModeData)) {
                WeloUserinfoDB.create().currentPayModeData = ""
                for (item in payModes) {
                    if (item.default) {
                        currentPayModeData = item
                    }
                }
            }

        }
        "$tag  initData, ${currentPayModeData.toString()}".logi()
    }

    /**
     * Writing and then reloading replaces currentPayModeData with a deserialized copy. If remote
     * config no longer lists that mode, the stored value is cleared again at once.
     */
    fun saveCurrentPayMode() {
        WeloUserinfoDB.create().currentPayModeData =
            GsonUtils.toJson(currentPayModeData)
        initPayModeData()
        "$tag  saveCurrentPayMode, $currentPayModeData".logi()
    }


    /**
     * Delivered on the main thread. Only events with isgoogle set store the mode here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessEvent(event: PaySuccessEvent) {

        if (event.isgoogle) {
            saveCurrentPayMode()
        }
    }

    /**
     * Changes fields of the current object rather than building a new one, so every holder of the
     * same reference sees the change; iconID is left as it was.
     */
    fun updatePayMode(icon: String, paymode: Int, desc: String, paymentTypeCode: String) {
        currentPayModeData.iconUrl = icon
        currentPayModeData.payMode = paymode
        currentPayModeData.desc = desc
        currentPayModeData.paymentTypeCode = paymentTypeCode
    }

    val localCurrency = "INR"
    val defaultCurrency = "USD"
    /**
     * Reports the start of the order and shows the loading dialog, then posts the map as JSON on
     * the IO dispatcher. The failure paths dismiss the dialog, but the accepted path leaves it
     * shown and passes the parsed result to generate.
     */
    fun shareitPayGenerateOrder(
        parameterMap: MutableMap<String, Any>,
        generate: (dataModel: ShareitPayGenerateOrderResult) -> Unit,
        onError: () -> Unit = {},
        url: String = ServerEndpoints.shareitPayUrl,
    ) {
        BaseStatisticsAgent.report(
            EventCodes.eventShareItPayFlowPath,
            "event_shareitpay_flowPath",
            "[shareitPayGenerateOrderStart]:[order]=${parameterMap["orderId"]},[order]=${parameterMap.toString()}"
        )

        "$tag shareitPay url :  $url".logi()
        "$tag shareitPay :  $parameterMap".logi()

        LoadingDialog.show(
            null,
            WeloApplication.INSTANCE.resources.getString(R.string.key_payway_text_paying)
        )
        // handleException turns any thrown Exception into a Resource, so the code below always has
        // a resource whose state picks the branch.
        GlobalScope.launch(Dispatchers.IO) {
            val resource = try {
                val res = NetworkManager.getFileServerApi2()
                    .postJson(url, parameterMap as MutableMap<String, String>)
                ResponseHandler.parseResponse(res)
            } catch (e: Exception) {
                ResponseHandler.handleException(e)
            }
            if (resource.state == State.SUCCESS) {
                // The dialog, toast, reports and callbacks run inside lanuchPost rather than
                // directly on the IO dispatcher.
                lanuchPost {

                    "$tag shareitPay result : ${resource.value}".logi()
                    BaseStatisticsAgent.report(
                        EventCodes.eventShareItPayFlowPath,
                        "event_shareitpay_flowPath",
                        "[shareitPayGenerateOrderSuccess]:[order]=${parameterMap["orderId"]},[order]=${parameterMap.toString()},result:${resource.value}"
                    )

                    val result =
                        GsonUtils.fromJson(resource.value, ShareitPayGenerateOrderResult::class.java)

                    // Only bizCode "0000" takes the accepted path. Any other value goes to the
                    // failure branch, which appends the code and message to the reported
                    // reference.
                    if (result.bizCode.equals("0000")) {

                        lastResponse = resource.value ?: ""
                        generate(result)
                    } else {
                        LoadingDialog.dismiss()
                        var reference =
                            parameterMap["reference"].toString() + ",co:${result.bizCode},m:${result.message}"
                        // References over 236 characters are cut to the first 220. For example, a
                        // 250-character reference becomes 220 characters, while one of 230 is sent
                        // whole.
                        if (reference.length > 236) {
                            reference = reference.substring(0, 220)
                        }
                        BaseStatisticsAgent.report(
                            EventCodes.eventPurchaseFailed,
                            "key_sku",
                            reference
                        )

                        ToastUtils.show(
                            WeloApplication.INSTANCE.resources.getString(
                                R.string.key_checkout_toast_buyfailed
                            )
                        )

                    }

                }
            } else {
                lanuchPost {
                    LoadingDialog.dismiss()
                    // Network or parse failures report the exception message and the resource
                    // message, trimmed by the same 236/220 rule.
                    var reference = "eMsg:${resource.exception?.message},${resource.message}"
                    if (reference.length > 236) {
                        reference = reference.substring(0, 220)
                    }
                    BaseStatisticsAgent.report(
                        EventCodes.eventPurchaseFailed,
                        "key_sku",
                        reference
                    )

                    ToastUtils.show(WeloApplication.INSTANCE.resources.getString(R.string.key_discovery_dialog_networkisbad))
                    "$tag shareitPay result error: ${resource.exception},${resource.message}".logi()
                    BaseStatisticsAgent.report(
                        EventCodes.eventShareItPayFlowPath,
                        "event_shareitpay_flowPath",
                        "[shareitPayGenerateOrderfailed]:[order]=${parameterMap["orderId"]},[order]=${parameterMap.toString()},result error: ${resource.exception},${resource.message}"
                    )
                    // onError runs last, after the dialog is dismissed and both reports are sent;
                    // the bizCode failure branch above does not call it.
                    onError.invoke()
                }


            }
        }
    }

    /**
     * Charges the locally saved card, either directly or through the system wallet, and turns the
     * result type into a verified purchase, a saved pending order, or a failure report.
     * BillingFailureAction handles request failures.
     */
    fun payByCreditCard(
        price: String,
        sku: String,
        currency: String?,
        payBySystemWalle: Boolean,
        dismiss: () -> Unit
    ) {
        // This relies on a card having been saved locally as JSON before the call.
        val cardinfo =
            GsonUtils.fromJson(WeloUserinfoDB.create().creditCardInfo, CreditCardInfo::class.java)
        // Built on both paths. It is the request body only for the direct card URL, but it is
        // always what setCardInfo sends after a success or pending result.
        val cardInfoParameterMap: Map<String, String> = CreditCardPaymentHelper.buildCardPayment(
            cardinfo.cardNumb,
            cardinfo.cvv,
            price,
            currency ?: "USD",
            cardinfo.month,
            cardinfo.year,
            cardinfo.phoneNumb,
            cardinfo.firstName,
            cardinfo.lastName,
            sku,
            cardinfo.zipCode,
            cardinfo.email,
            cardinfo.city,
            cardinfo.state,
            cardinfo.adress,
            cardinfo.countryCode
        )

        // The system wallet path posts a smaller order of price, currency, sku and email to
        // guestPayUrl instead of the card map; currency falls back to USD in both maps.
        val url = if (payBySystemWalle) ServerEndpoints.guestPayUrl else ServerEndpoints.onlinePayByWinUrl
        val parameterMap = if (payBySystemWalle) CreditCardPaymentHelper.buildPaymentOrder(
            price,
            currency ?: "USD",
            sku,
            cardinfo.email
        ) else cardInfoParameterMap

        LoadingDialog.show(
            null,
            WeloApplication.INSTANCE.resources.getString(R.string.key_payway_text_paying)
        )
        NetworkRepository.requestYingPay(
            parameterMap, {

                LoadingDialog.dismiss()
                // A null response only closes the dialog; no toast, report or dismiss callback
                // follows.
                if (it == null) {
                    return@requestYingPay
                }
                "$tag  yingpay success: $it".logi()
                // resultForCode maps the raw succeed value to one of the three result types
                // compared below; a code matching none of them does nothing further.
                val code = CreditCardPaymentHelper.resultForCode(it.succeed)
                if (code == CreditCardPaymentHelper.getResultType1()) {

                    // In submitPurchase, payment way 4 falls to the CreditCard label. The price is
                    // passed as the amount and the result code as the state.
                    submitPurchase(4, it.billNo, GsonUtils.toJson(it), sku, 1, price, code)
                    saveCurrentPayMode()
                    NetworkRepository.setCardInfo(cardInfoParameterMap, {})
                    dismiss.invoke()


                } else if (code == CreditCardPaymentHelper.getResultType2()) {

                    ToastUtils.show(
                        WeloApplication.INSTANCE.resources.getString(
                            R.string.key_purchasefailed_toast_ifPurchase
                        )
                    )
                    submitPurchase(4, it.billNo, GsonUtils.toJson(it), sku, 1, price, code)

                    // The pending order is kept in local storage so retryWaitPayOrder can recheck
                    // it with checkPayResult later; a newer pending order replaces the earlier
                    // one.
                    val order = CreditCardWaitPayOrder()
                    order.amount = it.amount
                    order.orderId = it.billNo
                    order.receipt = GsonUtils.toJson(it)
                    order.sku = sku
                    order.state = CreditCardPaymentHelper.getResultType2()

                    WeloUserinfoDB.create().creditCardWaitPayOrder =
                        GsonUtils.toJson(order)
                    NetworkRepository.setCardInfo(cardInfoParameterMap, {})
                    BaseStatisticsAgent.report(EventCodes.eventPayWaiting)
                    dismiss.invoke()


                } else if (code == CreditCardPaymentHelper.getResultType3()) {
                    ToastUtils.show(
                        WeloApplication.INSTANCE.resources.getString(
                            R.string.key_checkout_toast_buyfailed
                        )
                    )
                    // Reopens the billing screen so the user can choose again; dismiss is not
                    // called on this path.
                    AppNavigator.instance.showBillingPay(true)
                    // Card details (number, CVV) are kept out of the statistics report
                    var requestBase64Str = if (payBySystemWalle) parameterMap.toString().let {
                        Base64.encodeToString(
                            it.toByteArray(Charsets.UTF_8),
                            Base64.NO_WRAP
                        )
                    } else ""
                    BaseStatisticsAgent.report(
                        EventCodes.eventCreditPurchaseFailed,
                        "page_type",
                        "code: ${it.succeed} , mes : ${it.result}, order : $requestBase64Str"
                    )
                }
            },
            BillingFailureAction,
            url
        )
    }

    /**
     * Sends a payment result to checkPayResult for server checking and supplies the callbacks that
     * update the app afterwards. amount is a decimal string, and state defaults to 0.
     */
    fun submitPurchase(
        payWaysType: Int,
        orderId: String?,
        result: String,
        sku: String,
        i: Int = 1,
        amount: String = "0.01",
        state: Int = 0
    ) {

        // On success it refreshes user info, posts PaySuccessEvent and saves the pay mode. It then
        // reports the purchase with a label built from payWaysType and currentPayModeData.desc,
        // plus a second report for coin skus.
        val success = { _: Int ->
            WeloUserInfoRepository.forcePullUserInfo()
            EventBus.getDefault().post(PaySuccessEvent())
            ToastUtils.show(
                WeloApplication.INSTANCE.resources.getString(
                    R.string.key_payment_toast_purchasesuccess
                )
            )
            saveCurrentPayMode()
            val payW = when (payWaysType) {
                // For example, payWaysType 5 with desc "Wallet" gives "Shareitpay : Wallet", and
                // codes with no case of their own, such as 4, give "CreditCard".
                5 -> "Shareitpay : " + currentPayModeData.desc
                3 -> "paypal"
                6 -> "Rockypay : " + currentPayModeData.desc
                else -> "CreditCard"

            }
            BaseStatisticsAgent.report(
                EventCodes.eventPayment,
                "sku",
                sku,
                "dialogType",
                "${EventCodes.eventCounter}",
                "page_type",
                payW
            )

            if (SkuCatalog.coinSkus.contains(sku))
                BaseStatisticsAgent.report(
                    EventCodes.eventCoinsPayment,
                    "page_type",
                    "${EventCodes.eventPrefix} ${BillingConfig.vipSkus}",
                    "key_sku",
                    sku,
                    "pay_ways",
                    payW
                )
            Unit
        }
        // failure and error do the same UI work. error takes a code argument it ignores, which
        // lets the two fit different callback shapes in checkPayResult.
        val failure = {
            ToastUtils.show(
                WeloApplication.INSTANCE.resources.getString(
                    R.string.key_checkout_toast_buyfailed
                )
            )
            AppNavigator.instance.showBillingPay(true, sku)
        }
        val error = { _: Int ->
            ToastUtils.show(
                WeloApplication.INSTANCE.resources.getString(
                    R.string.key_checkout_toast_buyfailed
                )
            )
            AppNavigator.instance.showBillingPay(true, sku)

        }

        // The amount is multiplied by 100 and truncated to an Int, so "1.50" becomes 150. A
        // non-numeric string throws NumberFormatException from toFloat before the request is made.
        NetworkRepository.checkPayResult(
            payWaysType,
            i,
            result,
            sku,
            orderId ?: "",
            success,
            failure,
            state,
            (amount.toFloat() * 100).toInt(),
            error
        )
    }

    /**
     * Rechecks the saved pending card order, if there is one. With nothing saved, the method
     * returns without invoking result.
     */
    fun retryWaitPayOrder(result: (refresh: Boolean) -> Unit) {
        val orderstr = WeloUserinfoDB.create().creditCardWaitPayOrder
        if (!TextUtils.isEmpty(orderstr)) {
            val orderBack =
                GsonUtils.fromJson(
                    orderstr,
                    CreditCardWaitPayOrder::class.java
                )
            val receiptStr = orderBack.receipt
            val orderid = orderBack.orderId
            val skuId = orderBack.sku
            val failureAction = { _: Int ->
                WeloUserinfoDB.create().creditCardWaitPayOrder = ""
                result.invoke(false)
            }
            val successAction = {
                result.invoke(true)

            }
            // Code 6 drops both the pending order and the saved card info and reports false. Any
            // other code keeps them, switches a legacy pay mode to Google Pay with its icon, and
            // reports true.
            val billingFailureAction = { code: Int ->

                if (code == 6) {
                    result.invoke(false)
                    WeloUserinfoDB.create().creditCardWaitPayOrder = ""
                    WeloUserinfoDB.create().creditCardInfo = ""

                } else {
                    if (currentPayModeData.payMode == PayModeCodes.legacyPayModeCode()) {
                        currentPayModeData.payMode = PayModeCodes.googlePayModeCode()
                        currentPayModeData.iconID = R.drawable.icon_google_pay
                    }
                    result.invoke(true)
                }

            }
            // Payment way 4 matches the card path in payByCreditCard. The saved state and amount
            // (times 100, truncated) are sent again with it.
            NetworkRepository.checkPayResult(
                4,
                2,
                receiptStr,
                skuId,
                orderid,
                failureAction,
                successAction,
                orderBack.state,
                (orderBack.amount.toFloat() * 100).toInt(),
                billingFailureAction
            )
        }
    }


    /**
     * A stateless singleton passed as the failure callback to requestYingPay. It closes the
     * loading dialog, reopens billing without a sku and shows the failed toast.
     */
    private object BillingFailureAction : () -> Unit {
        override fun invoke() {
            LoadingDialog.dismiss()
            AppNavigator.instance.showBillingPay(true)
            ToastUtils.show(
                WeloApplication.INSTANCE.resources.getString(
                    R.string.key_checkout_toast_buyfailed
                )
            )
        }
    }
}
