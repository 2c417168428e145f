/*
 * Shows a full-screen payment page in a WebView inside a dialog and turns the page's outcome into
 * a purchase submission, a failure notice or a return to the billing screen. onCreateView
 * registers with EventBus and reads the url, sku and order arguments. onViewCreated then wires the
 * WebView clients, the back-key handling and the cancel panel before loading the url. The page
 * reports back through Js2AndroidEvent, which either calls the shared PayViewModel's
 * submitPurchase or reopens billing, and then closes the dialog. Most WebView and lifecycle
 * callbacks send a flow-path statistics event, and page events are gathered into a running log
 * that is sent when the user confirms a cancel.
 */
package com.zentafen.date.welo.presentation.billing

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.presentation.billing.data.AndroidToJs
import com.zentafen.date.welo.presentation.chat.Js2AndroidEvent
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.weloapps.protocol.CheckPayResultAck
import com.rentavik.weloapps.protocol.CheckPayResultRequest
import kotlinx.android.synthetic.main.fragment_shareit_pay.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class ShareitPayFragment : DialogFragment() {

    /**
     * Used as the prefix of this class's Timber messages.
     */
    private val tag = "ShareitPayFragment"

    /**
     * Scoped to the host activity through Koin, so payType, lastResponse and currentPayModeData
     * are the ones the billing screen set before opening this dialog.
     */
    private val paymode by sharedViewModel<PayViewModel>()
    /**
     * Read once when the fragment object is built; it is only used in the cancel report.
     */
    private val uid = WeloUserinfoDB.create().currUid
    /**
     * url, sku and order stay empty until readArguments runs, and they fall back to empty strings
     * when a key is absent.
     */
    private var url: String = ""
    private var sku: String = ""
    private var order: String = ""
    /**
     * Breadcrumb trail of page events; eventCount is post-incremented on each append, so a session
     * might read " [ 0 onPageFinished ][1HttpError:404][2cancel]".
     */
    private val log = StringBuilder()
    private var eventCount = 0
    /**
     * The touch-outside cancel is switched off, so leaving the page goes through the back-key
     * listener set in initWebView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = WeakListenerDialog(requireActivity(), R.style.FullScreenDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = true
        return dialog
    }

    /**
     * The EventBus registration made here is undone in onDestroyView, and readArguments must run
     * before initViews in onViewCreated so that loadUrl gets the real url.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_shareit_pay, container, false)
        EventBus.getDefault().register(this)
        readArguments()

        return view
    }

    //JS to Android 广播通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Js2AndroidCallBackEvent(event: Js2AndroidEvent) {
        // Runs on the main thread, as the Subscribe annotation requests, so it can touch views and
        // show toasts.
        Timber.d("$tag , js回调  type ： ${event.eventType} ,code : ${event.code} ,result :${event.result}" + ArchUtils.getInstance().getCallerInfo(null))
        // Only eventType 4 is handled; any other type is logged and otherwise ignored, with no
        // report and no dismiss.
        if (event.eventType == 4) {
            // For codes 0 and 1, event.result is passed where the else branch passes the order
            // argument.
            when (event.code) {
                0 -> paymode.submitPurchase(
                    paymode.payType,
                    event.result,
                    paymode.lastResponse, sku
                )
                1 -> paymode.submitPurchase(
                    paymode.payType,
                    event.result,
                    paymode.lastResponse, sku
                )
                // Code 2 reports the failure, shows the buy-failed toast and reopens the billing
                // screen for the same sku.
                2 -> {
                    BaseStatisticsAgent.report(
                        EventCodes.eventPurchaseFailed,
                        "key_sku",
                        "返回错误: code =${event.code},order:${event.result}"
                    )
                    ToastUtils.show(
                        WeloApplication.instance.resources
                            .getString(R.string.key_checkout_toast_buyfailed)
                    )
                    AppNavigator.instance.showBillingPay(true, sku)
                }
                // Code 4 submits nothing, but it still reaches the report and the dismiss below.
                4 -> {
                }

                else -> {
                    // Any other code, for example 3, submits using this fragment's order argument
                    // instead of event.result.
                    paymode.submitPurchase(
                        paymode.payType,
                        order,
                        paymode.lastResponse, sku
                    )
                }
            }
            BaseStatisticsAgent.report(
                EventCodes.eventShareItPayFlowPath,
                "event_shareitpay_flowPath",
                "[shareitPaying_Js2AndroidCallBackEvent]:url=" + webview?.url + ",[order]=$order,[sku]=$sku" + ",[code]=${event.code}" + ",[result]=${event.result}"
            )
            // Allows state loss because the event can arrive after the host has saved its state,
            // when a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
    }

    /**
     * requireArguments throws IllegalStateException when the fragment has no arguments bundle,
     * such as after newInstance(null).
     */
    private fun readArguments() {
        url = requireArguments().getString(KEY_URL, "")
        sku = requireArguments().getString(KEY_SKU, "")
        order = requireArguments().getString(KEY_ORDER, "")
    }

    private fun initWebView() {


        // Exposes an AndroidToJs instance to the page's JavaScript as the global androidObject.
        webview.addJavascriptInterface(AndroidToJs(), "androidObject")
        webview.webChromeClient = object : WebChromeClient() {


            // Returning true marks each console message as handled; every message is also sent
            // with the current url, order and sku.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                Timber.d("$tag :${consoleMessage.message()}" + ArchUtils.getInstance().getCallerInfo(null))
                BaseStatisticsAgent.report(
                    EventCodes.eventShareItPayFlowPath,
                    "event_shareitpay_flowPath",
                    "[shareitPaying_onConsoleMessage]:url=" + webview?.url + ",[order]=$order,[sku]=$sku" + ",[consoleMessage]=${consoleMessage.message()}"
                )
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }

       webview.webViewClient = object : WebViewClient() {

            // The url parameter here is the finished page's url, and it shadows the field of the
            // same name.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                log.append(" [ ${eventCount++} onPageFinished ]")
                BaseStatisticsAgent.report(
                    EventCodes.eventShareItPayFlowPath,
                    "event_shareitpay_flowPath",
                    "[shareitPaying_onPageFinished]:url=" + url + ",[order]=$order,[sku]=$sku"
                )

            }

            // The WebResourceError getters need API 23, so on older devices this callback records
            // nothing and only the deprecated overload below logs.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    log.append("[${eventCount++}Error:${error?.errorCode}]")
                    Timber.e(
                        "onReceivedError, error: " + error?.description
                                + " code: " + error?.errorCode
                                + " url: " + request?.url
                    )
                    BaseStatisticsAgent.report(
                        EventCodes.eventShareItPayFlowPath,
                        "event_shareitpay_flowPath",
                        "[shareitPaying_onReceivedError]:url=" + view?.url + ",[order]=$order,[sku]=$sku" + ",[errMsg]=${error?.description},[code]=${error?.errorCode}"
                    )
                }
            }

            // Links whose scheme does not start with "http" (this also covers https) are passed to
            // another app; returning false lets the WebView load the link itself.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                BaseStatisticsAgent.report(
                    EventCodes.eventShareItPayFlowPath,
                    "event_shareitpay_flowPath",
                    "[shareitPaying_shouldOverrideUrlLoading]:url=" + url + ",[order]=$order,[sku]=$sku"
                )
                Timber.d("$tag , url : $url" + ArchUtils.getInstance().getCallerInfo(null))
                if (!url.startsWith("http")) {
                    try {
                        openInOtherApp(url)
                        return true
                    } catch (e: Throwable) {
                        LogUtils.logException(e)
                        return false
                    }
                }
                return false
            }

            // Records the HTTP status of any resource that fails, not just the main page.
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                log.append("[${eventCount++}HttpError:${errorResponse?.statusCode}]")
                BaseStatisticsAgent.report(
                    EventCodes.eventShareItPayFlowPath,
                    "event_shareitpay_flowPath",
                    "[shareitPaying_onReceivedHttpError]:url=" + view?.url + ",[order]=$order,[sku]=$sku" + ",[errMsg]=${errorResponse?.statusCode}"
                )
                Timber.e(
                    "onReceivedHttpError        errorResponse: " + errorResponse?.statusCode + "  url: " + request?.url
                )
            }

            // The framework's default for the newer onReceivedError calls this overload for
            // main-frame errors, so one main-frame failure can add two entries to the log.
            @Deprecated("Deprecated in Java")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                log.append("[${eventCount++}Error:${errorCode}]")
                BaseStatisticsAgent.report(
                    EventCodes.eventShareItPayFlowPath,
                    "event_shareitpay_flowPath",
                    "[shareitPaying_onReceivedError]:url=" + view?.url + ",[order]=$order,[sku]=$sku" + ",[errMsg]=${errorCode},${description}"
                )
                Timber.e("onReceivedError $errorCode, description: $description, failingUrl: $failingUrl url: $failingUrl")
            }

        }
        // resumeTimers resumes JavaScript timers for every WebView in the process, not only this
        // one.
        webview.resumeTimers()
        webview.loadUrl(url)
        // Handles only key-down events: back with history steps back in the page; otherwise any
        // key shows the cancel-confirm panel and is consumed. Key-up events return false.
        dialog?.setOnKeyListener { _, keyCode, event ->
            Timber.d("$tag ,按下 系统返回键 ----------- action : ${event?.action}" + ArchUtils.getInstance().getCallerInfo(null))
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                    webview.goBack()
                    Timber.d("$tag ,按下 系统返回键   有回退栈-----------" + ArchUtils.getInstance().getCallerInfo(null))
                    return@setOnKeyListener true
                }
                Timber.d("$tag ,按下 系统返回键 -----------" + ArchUtils.getInstance().getCallerInfo(null))
                state_cancel.isVisible = true
                return@setOnKeyListener true
            }
            false
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the external app in its own task. When no app can open the
     * url, startActivity throws, and the GoPay tip path runs instead.
     */
    private fun openInOtherApp(url: String) {
        try {
            startActivity(Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            BaseStatisticsAgent.report(
                EventCodes.eventShareItPayFlowPath,
                "event_shareitpay_flowPath",
                "[shareitPaying_jumpOtherApp_success]:url=" + url + ",[order]=$order,[sku]=$sku"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            showNoInstallGoPayTips(url)
            BaseStatisticsAgent.report(
                EventCodes.eventShareItPayFlowPath,
                "event_shareitpay_flowPath",
                "[shareitPaying_jumpOtherApp_failed]:url=" + url + ",[order]=$order,[sku]=$sku" + ",[errMes]=${e.message}"
            )
        }
    }

    /**
     * Must run after the view exists, because the synthetic accessors webview, tv_desc, btn_no,
     * btn_yes and state_cancel look up the inflated layout.
     */
    private fun initViews() {
        initWebView()

        // For the two Boleto payment codes the description text is swapped; every other code keeps
        // the layout's text.
        if (paymode.currentPayModeData.paymentTypeCode.equals("Boleto")
            || paymode.currentPayModeData.paymentTypeCode.equals("Boletofast")
        ) {
            tv_desc.text = resources.getString(R.string.key_payway_text_boleto)
        }
        // "No" only hides the confirm panel and leaves the page as it was.
        btn_no.setOnClickListener {
            state_cancel.isVisible = false
            BaseStatisticsAgent.report(
                EventCodes.eventShareItPayFlowPath,
                "event_shareitpay_flowPath",
                "[shareitPaying_cancel_NO]:url=" + webview?.url + ",[order]=$order,[sku]=$sku"
            )
        }
        // "Yes" records the cancel in the log and sends it along with uid and order. It then
        // reopens billing for the sku, tells the server and closes this dialog.
        btn_yes.setOnClickListener {
            log.append("[${eventCount++}cancel]")

            BaseStatisticsAgent.report(
                EventCodes.eventShareItPayCancel, "key_sku", "uid:${uid},order:" +
                        " $order,${log.toString()}"
            )
            BaseStatisticsAgent.report(
                EventCodes.eventShareItPayFlowPath,
                "event_shareitpay_flowPath",
                "[shareitPaying_cancel_yes]:url=" + webview?.url + ",[order]=$order,[sku]=$sku"
            )
            AppNavigator.instance.showBillingPay(true, sku)
            updateOrder2Server()
            dismissAllowingStateLoss()
        }
        // Tapping the panel's own background also hides it, the same as "No".
        state_cancel.setOnClickListener {
            state_cancel.isVisible = false
        }
    }

    /**
     * Launched in GlobalScope, so the request goes on after the dialog is dismissed in the btn_yes
     * handler. The response is only checked for failure, and nothing follows in either case.
     */
    private fun updateOrder2Server() {
        GlobalScope.launch(Dispatchers.Main) {
            var response: Resource<CheckPayResultAck>
            try {
                // The request carries the sku as goods id, the order as transaction id, an empty
                // receipt and the current pay-mode desc as sub type; the numeric pay type, channel
                // and state are passed as given.
                val req = CheckPayResultRequest()
                req.setPayType(5)
                req.setPayChannel(1)
                req.setGoodsId(sku)
                req.setReceipt("")
                req.setTransactionId(order)
                req.setState(3)
                req.setSubType(paymode.currentPayModeData.desc)
                // checksum is applied to the fully filled request, so every field must be set
                // before this call.
                val request = req.checksum(req.getDefaultCheckSumInfo())
                response = runBlocking {
                    val ack = NetworkManager.getHttpProtoApi2().send(request) as CheckPayResultAck
                    ResponseHandler.handle(ack)
                }

            } catch (e: Exception) {
                Timber.e(e, "processProtoResponse ")
                response = ResponseHandler.handle(e)
            }
            if (response.state == State.FAILURE) {
                return@launch
            }
        }
    }

    /**
     * initViews is called here and not in onCreateView because the synthetic view accessors need
     * getView() to be set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // webview is read without a null check here, so this relies on the view still being
        // present at onResume.
        BaseStatisticsAgent.report(
            EventCodes.eventShareItPayFlowPath,
            "event_shareitpay_flowPath",
            "[shareitPaying_onResume]:url=" + webview.url + ",[order]=$order,[sku]=$sku"
        )
    }

    /**
     * onStop fires when another app is opened from the page, so this report marks hand-offs to
     * other apps as well as closing.
     */
    override fun onStop() {
        super.onStop()
        BaseStatisticsAgent.report(
            EventCodes.eventShareItPayFlowPath,
            "event_shareitpay_flowPath",
            "[shareitPaying_onStop]:url=" + webview.url + ",[order]=$order,[sku]=$sku"
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Reported before the WebView is destroyed so that its url can still be read.
        BaseStatisticsAgent.report(
            EventCodes.eventShareItPayFlowPath,
            "event_shareitpay_flowPath",
            "[shareitPaying_onDestroyView]:url=" + webview.url + ",[order]=$order,[sku]=$sku"
        )
        // Unregistering here pairs with the registration in onCreateView; once unregistered, no
        // further Js2AndroidEvent reaches this fragment.
        EventBus.getDefault().unregister(this)
        try {
            // Any throwable from destroy is swallowed so teardown always finishes.
            webview?.destroy()
        } catch (throwable: Throwable) {

        }
    }

    /**
     * The tip is throttled by passThreeHundredMsClick and shown on AppNavigator.mainActivity. It is
     * not shown again while one with the same tag exists. Failures to show it are ignored.
     */
    private fun showNoInstallGoPayTips(url: String) {
        if (url.contains("gojek://")) {
            AppNavigator.instance
            if (CommonUtils.passThreeHundredMsClick()) {
                val fragment: DialogFragment = NoInstallGoPayTipsFragment()
                try {
                    // When mainActivity is null, nothing is shown and no error is raised.
                    AppNavigator.mainActivity?.let {
                        val tag = NoInstallGoPayTipsFragment::class.java.simpleName
                        if (it.supportFragmentManager.findFragmentByTag(tag) == null) {
                            fragment.show(
                                it.supportFragmentManager,
                                tag
                            )
                        } else {
                            Timber.d("dialog exist : $tag" + ArchUtils.getInstance().getCallerInfo(null))
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * KEY_URL, KEY_SKU and KEY_ORDER name the argument bundle entries read by readArguments; the
     * getter functions return the same strings.
     */
    companion object {
        val KEY_URL = "url"
        val KEY_SKU = "sku"
        val KEY_ORDER = "order"

        /**
         * The given bundle is attached unchanged, and a null bundle makes readArguments throw
         * later.
         */
        fun newInstance(args: Bundle?): ShareitPayFragment {
            val fragment = ShareitPayFragment()
            fragment.arguments = args
            return fragment
        }

        fun getUrlKey() = KEY_URL
        fun getSkuKey() = KEY_SKU
        fun getOrderKey() = KEY_ORDER
    }
}
