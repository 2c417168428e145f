/*
 * Collects billing address, phone and email for a card payment and submits it, building on the
 * card details and price passed in as arguments. onCreateView reads the arguments first, then
 * onViewCreated wires the form, so bindViews can rely on the price and card data. The buy button
 * turns on only once every field is filled and a country is picked. A click checks minimum lengths
 * and then takes one of two paths. Skus in SkuCatalog.vipSkus go through forwardOrder and then
 * payWithCard, two requests in a row; other skus go through forwardCardInfo, a single request. A
 * success or pending result is reported through reportPayResult and saved locally through
 * saveCreditCardInfo.
 */
package com.zentafen.date.welo.presentation.billing.creditcard

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.netmdule.response.YingPayResult
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.hbb20.CountryCodePicker
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.base.google.billing.BillingLogic
import com.zentafen.date.welo.base.google.billing.SkuCatalog
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.data.CreditCardBaseInfo
import com.zentafen.date.welo.presentation.billing.data.CreditCardInfo
import com.zentafen.date.welo.presentation.billing.data.CreditCardWaitPayOrder
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.zentafen.date.welo.presentation.chat.PaySuccessEvent
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.fensatra.MaterialEditText
import com.rentavik.architecture.core.util.ArchUtils
import framework.loading.LoadingController
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import re.vilo.framework.utils.JsonUtil as GsonUtils
import timber.log.Timber

import java.util.Locale

import kotlin.text.Charsets

/**
 * A full-screen dialog fragment. Its state is filled once from the arguments, plus the country
 * fields that the picker listener updates; the request helpers below read that state when they
 * run.
 */
class CreditCardPayNextFragment : DialogFragment() {
    /**
     * The price, currency and sku being bought. loadArguments sets it, and it is read with !! in
     * several places, so it must not be null once the view exists.
     */
    private var priceDetail: PriceDetailData? = null
    /**
     * The card number, security code, names and expiry from the previous step. Its data field is
     * split on "-" to get the year and month.
     */
    private var creditCardBaseInfo: CreditCardBaseInfo? = null
    /**
     * Copied from creditCardBaseInfo. In forwardOrder it swaps the first request's URL and
     * parameter builder for the update variants.
     */
    private var changeCard = false
    /**
     * Starts true. Any failed check in a click sets it false, and it is set back to true at the
     * end of every click so the next click checks the form again from scratch.
     */
    private var isFormValid = true
    /**
     * Written by the country listener and again on each buy click. It is added to the end of the
     * formatted address.
     */
    private var countryName: String = ""
    /**
     * Written only by the country change listener, so it stays "" until the user picks a country
     * through the picker.
     */
    private var countryCode: String = ""
    companion object {

        /**
         * The bundle becomes the fragment's arguments. It must hold serializable values under
         * CreditCardPayFragment.dataKey and baseCardInfoKey, or loadArguments fails when the view
         * is created.
         */
        fun create(bundle: Bundle?): CreditCardPayNextFragment {
            val fragment = CreditCardPayNextFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * The dialog ignores taps outside itself, but isCancelable stays true, so it can still be
     * dismissed in the usual non-touch ways, such as the back key.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dailog = WeakListenerDialog(requireActivity(), R.style.FullScreenDialogStyle).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
        }
        isCancelable = true
        return dailog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var rootView = inflater.inflate(R.layout.fragment_creditcard_pay_next, container, false);
        // The arguments are read here, before onViewCreated calls bindViews, because bindViews
        // reads priceDetail straight away.
        loadArguments()
        return rootView;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    private val logTag = "CreditCardPayFragment"
    /**
     * Both casts target non-null types. A missing key gives null, which fails the cast with an
     * exception, and the !! on creditCardBaseInfo fails the same way.
     */
    private fun loadArguments() {
        priceDetail =
            (requireArguments().getSerializable(CreditCardPayFragment.dataKey) as PriceDetailData)
        creditCardBaseInfo =
            (requireArguments().getSerializable(CreditCardPayFragment.baseCardInfoKey) as CreditCardBaseInfo)
        this.changeCard = creditCardBaseInfo!!.changeCard
        Timber.d("$logTag ,changeCard : $changeCard" + ArchUtils.getInstance().getLogTrace(null))
    }

    /**
     * Resolved lazily from Koin on first access, which happens in bindViews when the price prefix
     * is looked up.
     */
    private val billingLogic: BillingLogic by inject()
    /**
     * Fills in the price labels and attaches every listener. The buy button starts disabled, and
     * only updateBuyButton turns it on.
     */
    private fun bindViews() {
        val btnBuy = requireView().findViewById<TextView>(R.id.btn_buy)
        btnBuy.isEnabled = false
        val countryCodePicker = requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker)
        // Clears the picker's shown country text so that no country looks chosen before the user
        // picks one.
        countryCodePicker.textView_selectedCountry.text = ""
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            dismissAllowingStateLoss()
        }
        var vipText = ""
        var symbol = ""

        // Any Throwable from the prefix lookup is swallowed, and the total then shows only the
        // number with no prefix.
        symbol = try {
            billingLogic.getSkuPrefix(priceDetail?.price)
        }catch (e:Throwable){
            ""
        }
        // A sku containing "svip" also contains "vip", so the SVIP test has to come first. A sku
        // with neither leaves vipText empty.
        val isSVipGoods = priceDetail?.sku?.contains("svip") == true
        val isCommonVipGoods = priceDetail?.sku?.contains("vip") == true
        if (isSVipGoods) {
            vipText = "SVIP"
        } else if (isCommonVipGoods) {
            vipText = "VIP"
        }

        requireView().findViewById<TextView>(R.id.tv_goods_name).text =
            "${priceDetail?.number} ${priceDetail?.numberDesc} $vipText:"
        requireView().findViewById<TextView>(R.id.tv_goods_price).text =
            priceDetail?.price
        requireView().findViewById<TextView>(R.id.tv_total_name).text =
            "Total(VTA included):"
        // Two decimals with an English locale, so the decimal mark is always a dot whatever the
        // device locale is. For example, 4.5 shows as the prefix followed by "4.50".
        requireView().findViewById<TextView>(R.id.tv_total_price).text =
            "$symbol${
                String.format(
                    Locale.forLanguageTag("en"),
                    "%.2f",
                    priceDetail!!.priceAmountMicros
                )
            }"
        // Runs every check before deciding, so each bad field is marked in the same click. A
        // request is sent only when isFormValid is still true at the end.
        val btnBuyClickListener = View.OnClickListener {
            val phoneNumb = requireView().findViewById<MaterialEditText>(R.id.edt_phone)
            // A null text counts as -1 and fails like a short one. Six characters or fewer is
            // rejected: "123456" fails, and "1234567" passes.
            val length = phoneNumb.text?.length ?: -1
            if (length <= 6) {
                requireView().findViewById<TextView>(R.id.tv_invalid_phone).visibility = View.VISIBLE
                isFormValid =false
            } else {
                requireView().findViewById<TextView>(R.id.tv_invalid_phone).visibility =
                    View.GONE
            }
            // State, city and address each need at least three characters. A failing field gets a
            // primary-colour floating label, and a passing field gets the grey one back.
            requireView().findViewById<MaterialEditText>(R.id.edt_state)?.let {
                val text = it.text
                if (text != null) {
                    if (text.length <= 2) {
                        isFormValid =false
                        it.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(),R.color.colorPrimary))
                    }else{
                        it.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(),R.color.gray_999999))
                    }
                }
            }
            requireView().findViewById<MaterialEditText>(R.id.edt_city)?.let {
                val text = it.text
                if (text != null) {
                    if (text.length <= 2) {
                        isFormValid =false
                        it.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(),R.color.colorPrimary))
                    }else{
                        it.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(),R.color.gray_999999))
                    }
                }
            }
            requireView().findViewById<MaterialEditText>(R.id.edt_adress)?.let {
                val text = it.text
                if (text != null) {
                    if (text.length <= 2) {
                        isFormValid =false
                        it.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(),R.color.colorPrimary))
                    }else{
                        it.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(),R.color.gray_999999))
                    }
                }
            }
            // countryName is read again here instead of trusting the listener's copy. An empty
            // name marks the line under the picker in the primary colour.
            val countryCodePicker = requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker)
            countryName = countryCodePicker.selectedCountryName
            if(TextUtils.isEmpty(countryName)){
                isFormValid =false
                requireView().findViewById<View>(R.id.line_cardnumb).setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.colorPrimary))
            }else{
                requireView().findViewById<View>(R.id.line_cardnumb).setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.gray_d7d7d7))
            }
            // When the form is valid, the phone, email and zip error labels are hidden before
            // sending.
            if (isFormValid) {
                requireView().findViewById<TextView>(R.id.tv_invalid_phone).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_invalid_email).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_invalid_zipcode).visibility = View.GONE
                // If the card data is missing, a toast is shown and the click ends without any
                // request. isFormValid is still reset because the return leaves only the lambda.
                if (creditCardBaseInfo == null) {
                    ToastUtils.show("error message")
                    return@OnClickListener
                }
                // the expiry date is kept as "year-month"
                val dateInfoList = creditCardBaseInfo?.data!!.split("-")
                // A vip sku goes through the two-request path with the expiry split out. Any other
                // sku goes through forwardCardInfo, which splits the expiry itself.
                if (SkuCatalog.vipSkus.contains(priceDetail?.sku)) {
                    val number = creditCardBaseInfo?.cardNumb ?: ""
                    // Index 1 is the month and index 0 the year. A value without "-" makes index 1
                    // throw.
                    val month = dateInfoList[1]
                    val year = dateInfoList[0]
                    val phoneNumber = requireView().findViewById<MaterialEditText>(R.id.edt_phone).text.toString()
                    val firstName = creditCardBaseInfo?.firstName ?: ""
                    val lastName = creditCardBaseInfo?.lastName ?: ""
                    val zipCode = requireView().findViewById<MaterialEditText>(R.id.edt_zipcode).text.toString()
                    val email = requireView().findViewById<MaterialEditText>(R.id.edt_email).text.toString()
                    forwardOrder(
                        number,
                        month,
                        year,
                        phoneNumber,
                        firstName,
                        lastName,
                        zipCode,
                        email
                    )
                } else {
                    val number = creditCardBaseInfo?.cardNumb ?: ""
                    val secCode = creditCardBaseInfo?.cvv ?: ""
                    val phoneNumber = requireView().findViewById<MaterialEditText>(R.id.edt_phone).text.toString()
                    val firstName = creditCardBaseInfo?.firstName ?: ""
                    val lastName = creditCardBaseInfo?.lastName ?: ""
                    val zipCode = requireView().findViewById<MaterialEditText>(R.id.edt_zipcode).text.toString()
                    val email = requireView().findViewById<MaterialEditText>(R.id.edt_email).text.toString()
                    forwardCardInfo(
                        number,
                        secCode,
                        phoneNumber,
                        firstName,
                        lastName,
                        zipCode,
                        email
                    )
                }
            }

            // This reset runs on every click that gets this far, valid or not.
            isFormValid = true
        }
        requireView().findViewById<TextView>(R.id.btn_buy)
            .setOnClickListener(btnBuyClickListener)
        // Picking a country hides the hint and stores both the name and the code that the requests
        // need, then checks the button again.
        requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).setOnCountryChangeListener {
            requireView().findViewById<View>(R.id.hint).visibility = View.GONE
            countryName = requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).selectedCountryName
            countryCode = requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).selectedCountryNameCode
            Timber.d("$logTag ,select name : $countryName, code : $countryCode" + ArchUtils.getInstance().getLogTrace(null))
            updateBuyButton()
        }
        // A single watcher is shared by all six fields. After any edit it runs updateBuyButton.
        val textWaster = object :TextWatcher{
            override fun beforeTextChanged (s: CharSequence?, start: Int, count: Int, after: Int){}
            override fun afterTextChanged(s: Editable?) {
                updateBuyButton()
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){}

        }
        requireView().findViewById<MaterialEditText>(R.id.edt_state).addTextChangedListener(textWaster)
        requireView().findViewById<MaterialEditText>(R.id.edt_city).addTextChangedListener(textWaster)
        requireView().findViewById<MaterialEditText>(R.id.edt_adress).addTextChangedListener(textWaster)
        requireView().findViewById<MaterialEditText>(R.id.edt_zipcode).addTextChangedListener(textWaster)
        requireView().findViewById<MaterialEditText>(R.id.edt_email).addTextChangedListener(textWaster)
        requireView().findViewById<MaterialEditText>(R.id.edt_phone).addTextChangedListener(textWaster)
    }


    /**
     * Enables the buy button only when a country name is set and state, city, address, zip, email
     * and phone are all non-empty. It checks presence only; length checks happen on click.
     */
    private fun updateBuyButton() {
        val countryCodePicker = requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker)
        if (!TextUtils.isEmpty(countryCodePicker.selectedCountryName) && !TextUtils.isEmpty(
                requireView().findViewById<MaterialEditText>(
                    R.id.edt_state
                ).text
            ) && !TextUtils.isEmpty(
                requireView().findViewById<MaterialEditText>(
                    R.id.edt_city
                ).text
            ) && !TextUtils.isEmpty(
                requireView().findViewById<MaterialEditText>(
                    R.id.edt_adress
                ).text
            ) && !TextUtils.isEmpty(
                requireView().findViewById<MaterialEditText>(
                    R.id.edt_zipcode
                ).text
            ) && !TextUtils.isEmpty(
                requireView().findViewById<MaterialEditText>(
                    R.id.edt_email
                ).text
            ) && !TextUtils.isEmpty(requireView().findViewById<MaterialEditText>(R.id.edt_phone).text)
        ) {
            requireView().findViewById<TextView>(R.id.btn_buy).isEnabled = true
        }else{
            requireView().findViewById<TextView>(R.id.btn_buy).isEnabled = false
        }
    }

    /**
     * First request of the vip path. If its result code is type 1 or type 2, payWithCard sends the
     * charge. The loading dialog shown here stays up until payWithCard's callbacks close it.
     */
    private fun forwardOrder(
        number: String,
        month: String,
        year: String,
        phoneNumber: String,
        firstName: String,
        lastName: String,
        zipCode: String,
        email: String
    ) {
        val state = requireView().findViewById<MaterialEditText>(R.id.edt_state).text.toString()
        val city = requireView().findViewById<MaterialEditText>(R.id.edt_city).text.toString()
        val adress = requireView().findViewById<MaterialEditText>(R.id.edt_adress).text.toString()
        // With address A, city C, state S, zip Z and country N, the result is "A ,C , S ,Z ,N".
        // payWithCard and forwardCardInfo build it the same way.
        val adressFormatted = adress + " ," + city + " , " + state + " ," + zipCode + " ," + countryName
        var payUrl = ServerEndpoints.toGuestUrl
        // The default is the guest URL with the parameters built from the user's details and the
        // card's security code.
        var params: Map<String, String> = CreditCardPaymentHelper.buildCardPaymentWithUser(
            number,
            month,
            year,
            phoneNumber,
            firstName,
            lastName,
            zipCode,
            email,
            city,
            state,
            adressFormatted,
            creditCardBaseInfo?.cvv ?: "",
            countryCode
        )
        // When the card is being changed, both the URL and the parameters are replaced. The update
        // builder takes the security code second, before the month.
        if (changeCard) {
            payUrl = ServerEndpoints.updateGuestUrl
            params = CreditCardPaymentHelper.buildCardPaymentUser(
                number,
                creditCardBaseInfo?.cvv ?: "",
                month,
                year,
                phoneNumber,
                firstName,
                lastName,
                zipCode,
                email,
                city,
                state,
                adressFormatted,
                countryCode
            )
        }
        // The loading dialog opens before the request, and the error callback closes it.
        LoadingController.LoadingDialog.show(null, resources.getString(R.string.key_payway_text_paying))
        NetworkRepository.requestYingPay(params, { result: YingPayResult ->
            if (result != null) {
                Timber.d("----> success $result" + ArchUtils.getInstance().getLogTrace(null))
                // The raw succeed field is mapped through CreditCardPaymentHelper, and the result
                // is compared with the helper's type constants.
                val code = CreditCardPaymentHelper.resultForCode(result.succeed)
                if (code == CreditCardPaymentHelper.getResultType1() || code == CreditCardPaymentHelper.getResultType2()) {
                    // The same card, contact and expiry values go on to the charge request. The
                    // "success " event is logged right after the call starts, not after the charge
                    // result comes back.
                    payWithCard(
                        number,
                        creditCardBaseInfo?.cvv ?: "",
                        phoneNumber,
                        firstName,
                        lastName,
                        zipCode,
                        email,
                        month,
                        year
                    )
                    BaseStatisticsAgent.onEvent(EventCodes.eventSubmit, "page_type", "success ")
                } else if (code == CreditCardPaymentHelper.getResultType2() || code == CreditCardPaymentHelper.getResultType3()) {
                    // For these codes the loading dialog is closed, the server's code and message
                    // are logged in the event, and a failure toast is shown.
                    LoadingController.LoadingDialog.dismiss()
                    BaseStatisticsAgent.onEvent(
                        EventCodes.eventSubmit,
                        "page_type",
                        "failed  :  errcode =" + result.succeed + " , errMsg = " + result.result + " "
                    )
                    ToastUtils.show(WeloApplication.getInstance().getString(R.string.key_addcreditcard_toast_failed))
                }
            }
        }, {
            LoadingController.LoadingDialog.dismiss()
        }, payUrl)
    }

    /**
     * Second request of the vip path, sent to ServerEndpoints.guestPayUrl. Only amount, currency,
     * sku and email go in the request. The full card parameters in orderParams are passed to
     * setCardInfo only after a success or pending result.
     */
    private fun payWithCard(
        number: String,
        secCode: String,
        phoneNumber: String,
        firstName: String,
        lastName: String,
        zipCode: String,
        email: String,
        month: String,
        year: String
    ) {
        val state = requireView().findViewById<MaterialEditText>(R.id.edt_state).text.toString()
        val city = requireView().findViewById<MaterialEditText>(R.id.edt_city).text.toString()
        val adress = requireView().findViewById<MaterialEditText>(R.id.edt_adress).text.toString()
        val adressFormatted = adress + " ," + city + " , " + state + " ," + zipCode + " ," + countryName
        // Formatted the same way as the total label, so the charged amount matches what was shown.
        // It is also passed to reportPayResult, which turns it into hundredths.
        val amount = String.format(Locale.forLanguageTag("en"), "%.2f", priceDetail!!.priceAmountMicros)
        // A missing currency falls back to "USD" and a missing sku to the text "null". These
        // parameters are stored with setCardInfo and are not used for the charge.
        val orderParams = CreditCardPaymentHelper.buildCardPayment(
            number,
            secCode,
            amount,
            priceDetail?.priceCurrencyCode ?: "USD",
            month,
            year,
            phoneNumber,
            firstName,
            lastName,
            priceDetail?.sku ?: "null",
            zipCode,
            email,
            city,
            state,
            adressFormatted,
            countryCode
        )
        val payParams = CreditCardPaymentHelper.buildPaymentOrder(
            amount,
            priceDetail?.priceCurrencyCode ?: "USD",
            priceDetail?.sku ?: "null",
            email
        )
        // The loading dialog is closed before the result is checked, so a null result just ends
        // with the dialog gone.
        NetworkRepository.requestYingPay(payParams, { result: YingPayResult ->
            LoadingController.LoadingDialog.dismiss()
            if (result != null) {
                Timber.d("----> success $result" + ArchUtils.getInstance().getLogTrace(null))
                val code = CreditCardPaymentHelper.resultForCode(result.succeed)
                // Type 1: the result is reported, the card is saved locally and on the server, and
                // the dialog closes.
                if (code == CreditCardPaymentHelper.getResultType1()) {
                    reportPayResult(
                        result.billNo,
                        GsonUtils.toJson(result),
                        priceDetail?.sku ?: "",
                        amount,
                        CreditCardPaymentHelper.getResultType1()
                    )
                    // Arguments go in year, month order to match saveCreditCardInfo's parameters.
                    // All of them are Strings, so swapping the order would not be caught at
                    // compile time.
                    saveCreditCardInfo(
                        number, secCode, phoneNumber, firstName, lastName,
                        year, month, zipCode, email, city, state, adressFormatted
                    )
                    // The callback passed here is empty, so nothing happens on screen whatever the
                    // outcome of this call.
                    NetworkRepository.setCardInfo(orderParams, {})
                    dismissAllowingStateLoss()
                } else if (code == CreditCardPaymentHelper.getResultType2()) {
                    // Type 2: the user is told, the waiting tips are shown, and the order is
                    // reported with state 2.
                    ToastUtils.show(resources.getString(R.string.key_purchasefailed_toast_ifPurchase))
                    AppNavigator.instance.showCreditCardOrderWaitingTips(priceDetail!!)
                    reportPayResult(
                        result.billNo,
                        GsonUtils.toJson(result),
                        priceDetail?.sku ?: "",
                        amount,
                        CreditCardPaymentHelper.getResultType2()
                    )
                    // The pending order is stored as JSON in WeloUserinfoDB under
                    // creditCardWaitPayOrder, with the whole result as its receipt. Each new
                    // pending order replaces the one before.
                    val order = CreditCardWaitPayOrder()
                    order.amount = result.amount
                    order.orderId = result.billNo
                    order.receipt = GsonUtils.toJson(result)
                    order.sku = priceDetail?.sku ?: ""
                    order.state = CreditCardPaymentHelper.getResultType2()
                    WeloUserinfoDB.create().creditCardWaitPayOrder = GsonUtils.toJson(order)
                    saveCreditCardInfo(
                        number, secCode, phoneNumber, firstName, lastName,
                        year, month, zipCode, email, city, state, adressFormatted
                    )
                    NetworkRepository.setCardInfo(orderParams, {})
                    BaseStatisticsAgent.onEvent(EventCodes.eventPayWaiting)
                    dismissAllowingStateLoss()
                } else if (code == CreditCardPaymentHelper.getResultType3()) {
                    // Type 3 goes back to the billing screen and shows a failure toast. This
                    // fragment stays open.
                    AppNavigator.instance.showBillingPay(true)
                    // the request holds the customer's personal details, so it is not sent along
                    BaseStatisticsAgent.onEvent(
                        EventCodes.eventCreditPurchaseFailed,
                        "page_type",
                        "code: " + result.succeed + " , mes : " + result.result
                    )
                    ToastUtils.show(
                        WeloApplication.getInstance().resources.getString(R.string.key_checkout_toast_buyfailed)
                    )
                }
            }
        }, {
            // A request error does the same as a type 3 result, after closing the dialog.
            LoadingController.LoadingDialog.dismiss()
            AppNavigator.instance.showBillingPay(true)
            ToastUtils.show(WeloApplication.getInstance().resources.getString(R.string.key_checkout_toast_buyfailed))
        }, ServerEndpoints.guestPayUrl)
    }

    /**
     * Single-request path for skus outside vipSkus. The card parameters are both the charge
     * request and the data later saved with setCardInfo. No URL argument is passed here, unlike
     * the other two calls.
     */
    private fun forwardCardInfo(
        number: String,
        secCode: String,
        phoneNumber: String,
        firstName: String,
        lastName: String,
        zipCode: String,
        email: String
    ) {
        val state = requireView().findViewById<MaterialEditText>(R.id.edt_state).text.toString()
        val city = requireView().findViewById<MaterialEditText>(R.id.edt_city).text.toString()
        val adress = requireView().findViewById<MaterialEditText>(R.id.edt_adress).text.toString()
        val adressFormatted = adress + " ," + city + " , " + state + " ," + zipCode + " ," + countryName
        // The expiry is split again here, so index 1 is the month and index 0 the year, as in the
        // click handler.
        val dateInfoList = creditCardBaseInfo?.data!!.split("-")
        val amount = String.format(Locale.forLanguageTag("en"), "%.2f", priceDetail!!.priceAmountMicros)
        val params = CreditCardPaymentHelper.buildCardPayment(
            number,
            secCode,
            amount,
            priceDetail?.priceCurrencyCode ?: "USD",
            dateInfoList[1],
            dateInfoList[0],
            phoneNumber,
            firstName,
            lastName,
            priceDetail?.sku ?: "null",
            zipCode,
            email,
            city,
            state,
            adressFormatted,
            countryCode
        )
        LoadingController.LoadingDialog.show(null, resources.getString(R.string.key_payway_text_paying))
        // The result handling matches payWithCard: type 1 success, type 2 pending, type 3 failure,
        // with a null result only closing the dialog.
        NetworkRepository.requestYingPay(params, { result: YingPayResult ->
            LoadingController.LoadingDialog.dismiss()
            if (result != null) {
                Timber.d("----> success $result" + ArchUtils.getInstance().getLogTrace(null))
                val code = CreditCardPaymentHelper.resultForCode(result.succeed)
                if (code == CreditCardPaymentHelper.getResultType1()) {
                    reportPayResult(
                        result.billNo,
                        GsonUtils.toJson(result),
                        priceDetail?.sku ?: "",
                        amount,
                        CreditCardPaymentHelper.getResultType1()
                    )
                    saveCreditCardInfo(
                        number, secCode, phoneNumber, firstName, lastName,
                        dateInfoList[0], dateInfoList[1], zipCode, email, city, state, adressFormatted
                    )
                    // The same params map that was charged is sent to setCardInfo, with an empty
                    // callback.
                    NetworkRepository.setCardInfo(params, {})
                    dismissAllowingStateLoss()
                } else if (code == CreditCardPaymentHelper.getResultType2()) {
                    // The pending branch shows the tips, reports state 2, stores the waiting
                    // order, saves the card and logs the waiting event before closing.
                    ToastUtils.show(resources.getString(R.string.key_purchasefailed_toast_ifPurchase))
                    AppNavigator.instance.showCreditCardOrderWaitingTips(priceDetail!!)
                    reportPayResult(
                        result.billNo,
                        GsonUtils.toJson(result),
                        priceDetail?.sku ?: "",
                        amount,
                        CreditCardPaymentHelper.getResultType2()
                    )
                    val order = CreditCardWaitPayOrder()
                    order.amount = result.amount
                    order.orderId = result.billNo
                    order.receipt = GsonUtils.toJson(result)
                    order.sku = priceDetail?.sku ?: ""
                    order.state = CreditCardPaymentHelper.getResultType2()
                    WeloUserinfoDB.create().creditCardWaitPayOrder = GsonUtils.toJson(order)
                    saveCreditCardInfo(
                        number, secCode, phoneNumber, firstName, lastName,
                        dateInfoList[0], dateInfoList[1], zipCode, email, city, state, adressFormatted
                    )
                    NetworkRepository.setCardInfo(params, {})
                    BaseStatisticsAgent.onEvent(EventCodes.eventPayWaiting)
                    dismissAllowingStateLoss()
                } else if (code == CreditCardPaymentHelper.getResultType3()) {
                    // On failure the fragment stays open and the billing screen is requested
                    // again.
                    AppNavigator.instance.showBillingPay(true)
                    // the request holds the card number and security code, so it is not sent along
                    BaseStatisticsAgent.onEvent(
                        EventCodes.eventCreditPurchaseFailed,
                        "page_type",
                        "code: " + result.succeed + " , mes : " + result.result
                    )
                    ToastUtils.show(
                        WeloApplication.getInstance().resources.getString(R.string.key_checkout_toast_buyfailed)
                    )
                }
            }
        }, {
            // The error path closes the dialog, goes back to billing and shows a failure toast.
            LoadingController.LoadingDialog.dismiss()
            AppNavigator.instance.showBillingPay(true)
            ToastUtils.show(WeloApplication.getInstance().resources.getString(R.string.key_checkout_toast_buyfailed))
        })
    }

    /**
     * Builds a CreditCardInfo from the arguments and the current countryCode field. It stores it
     * as JSON in WeloUserinfoDB.creditCardInfo, replacing whatever was stored before.
     */
    private fun saveCreditCardInfo(
        number: String,
        secCode: String,
        phoneNumber: String,
        firstName: String,
        lastName: String,
        year: String,
        month: String,
        zipCode: String,
        email: String,
        city: String,
        state: String,
        adressFormatted: String
    ) {
        val cardInfo = CreditCardInfo()
        cardInfo.cardNumb = number
        cardInfo.cvv = secCode
        cardInfo.phoneNumb = phoneNumber
        cardInfo.firstName = firstName
        cardInfo.lastName = lastName
        cardInfo.year = year
        cardInfo.month = month
        cardInfo.zipCode = zipCode
        cardInfo.email = email
        cardInfo.city = city
        cardInfo.state = state
        cardInfo.adress = adressFormatted
        cardInfo.countryCode = countryCode
        // GsonUtils is the import alias for JsonUtil, which does the serialising.
        WeloUserinfoDB.create().creditCardInfo = GsonUtils.toJson(cardInfo)
    }

    /**
     * Reports a paid or pending order to the server. Only payState type 1 triggers the success
     * actions once the server confirms it, so a pending report has no visible effect on success.
     */
    private fun reportPayResult(billNo: String, receipt: String, sku: String, amount: String, payState: Int) {
        // The second argument is 1 when the sku is in SkuCatalog.subscriptionSkus and 2 otherwise.
        // The last argument is the amount in hundredths: "4.50" gives 4.5 × 100 = 450.
        NetworkRepository.checkPayResult(
            4,
            if (SkuCatalog.subscriptionSkus.contains(sku)) 1 else 2,
            receipt,
            sku,
            billNo,
            { _: Int ->
                if (payState == CreditCardPaymentHelper.getResultType1()) {
                    // On a confirmed success, user info is refreshed, a PaySuccessEvent is posted
                    // to the EventBus for any subscribers, a toast is shown, and a payment event
                    // is logged with the sku.
                    WeloUserInfoRepository.refreshUserInfo()
                    EventBus.getDefault().post(PaySuccessEvent())
                    ToastUtils.show(
                        WeloApplication.getInstance().resources.getString(R.string.key_payment_toast_purchasesuccess)
                    )
                    BaseStatisticsAgent.onEvent(
                        EventCodes.eventPayment,
                        "sku",
                        sku,
                        "dialogType",
                        EventCodes.eventCounter.toString(),
                        "page_type",
                        "CreditCard"
                    )
                }
            },
            {
                // Any failure in the report shows the purchase-failed toast, for both paid and
                // pending orders.
                ToastUtils.show(
                    WeloApplication.getInstance().resources.getString(R.string.key_checkout_toast_buyfailed)
                )
            },
            payState,
            (amount.toFloat() * 100).toInt()
        )
    }
}
