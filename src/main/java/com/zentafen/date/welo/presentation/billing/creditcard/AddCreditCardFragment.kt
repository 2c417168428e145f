/*
 * Collects card, expiry, CVV, name, contact and billing-address input, checks it when the buy
 * button is pressed, and submits a card payment request through NetworkRepository. setupViews runs
 * from onViewCreated once the layout exists, and it wires the close, buy, card-number, expiry and
 * country listeners. When the form passes, the buy handler splits the MM/YY expiry and hands every
 * value to sendPayment. sendPayment builds the request, shows a loading dialog and branches on the
 * mapped result code. On a success code the card is also sent through setCardInfo and stored
 * locally by saveCreditCardInfo before the pane closes.
 */
package com.zentafen.date.welo.presentation.billing.creditcard

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.netmdule.response.YingPayResult
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.hbb20.CountryCodePicker
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.base.google.billing.SkuCatalog.BillingHelper
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.billing.data.CreditCardInfo
import com.rentavik.architecture.core.util.ArchUtils
import framework.loading.LoadingController.LoadingDialog
import kotlinx.android.synthetic.main.fragment_add_creditcard.*
import re.vilo.framework.utils.JsonUtil
import timber.log.Timber

/**
 * Inflates fragment_add_creditcard and reaches its views through synthetic properties, so those
 * views can be touched only between onViewCreated and the destruction of the view.
 */
class AddCreditCardFragment : InjectionFragment() {

    /**
     * Acts as an accumulator for one buy press. Every failed check clears it, and the click
     * handler sets it back to true at the end so the next press starts fresh.
     */
    private var valid: Boolean = true
    /**
     * Set only by the country-change listener, so it stays empty until the user picks a country.
     * It feeds both the payment map and the saved card record.
     */
    private var countryCode: String = ""
    /**
     * Read again from the picker on every buy press, so it reflects the picker even when the
     * change listener never fired.
     */
    private var countryName: String = ""
    private val tag: String = "AddCreditCardFragment"
    /**
     * Holds the last formatted expiry text written by afterTextChanged. onTextChanged compares
     * against it to tell when a deletion removed only the slash.
     */
    private var previousDate: String = ""
    /**
     * The caret index computed in onTextChanged, which afterTextChanged restores after it rewrites
     * the text. It is clamped there to the new text length.
     */
    private var cursorPosition: Int = 0

    private fun setupViews() {
        tv_card_title.text = resources.getString(R.string.key_payway_btn_creditcard)

        // Blanks the picker's visible country label, so no country appears chosen until the user
        // picks one and the hint is hidden.
        countryCodePicker.textView_selectedCountry.text = ""


        iv_close.setOnClickListener {
            this@AddCreditCardFragment.closePane()
        }
        // Each edit of the card number swaps the brand icon, chosen by
        // CreditCardPayFragment.getCardFlagResource from the current text.
        edt_cardnumb.setTextChangeListener {
            if (it != null) {
                tv_card_flag.setImageDrawable(ContextCompat.getDrawable(requireContext(), CreditCardPayFragment.getCardFlagResource(it)))
            }
        }
        btn_buy.setOnClickListener {
            // The raw text, spaces included, is kept here. Only the last four digits are logged,
            // and spaces are stripped just before sending.
            val cardNumb: String =  edt_cardnumb.text.toString()
            Timber.d("cardNumb : ****" + cardNumb.replace(" ", "").takeLast(4) + ArchUtils.getInstance().logSuffix(null))
            // The length test counts spaces too, so a formatted number such as "1234 5678" (9
            // characters) passes.
            if (cardNumb.length < 9) {
                tv_invalid_cardnumb.visibility = View.VISIBLE
                valid = false
            } else {
                tv_invalid_cardnumb.visibility = View.GONE
            }
            // An expiry shorter than 5 characters cannot be a full MM/YY, and the split below
            // needs both halves. Failing fields get the primary color on their underline and
            // label, and passing fields are reset to gray.
            if ((edt_date.text ?: "").length < 5) {
                line_date.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                edt_date.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                valid = false
            } else {
                line_date.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_d7d7d7))
                edt_date.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            }
            // Each remaining field is only required to be non-empty. Every check runs even after
            // an earlier one fails, so all bad fields are highlighted in a single press.
            if ((edt_cvv.text ?: "").isEmpty()) {
                line_cvv.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                edt_cvv.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                valid = false
            } else {
                line_cvv.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_d7d7d7))
                edt_cvv.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            }
            if ((edt_first_name.text ?: "").isEmpty()) {
                line_first_name.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                edt_first_name.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                valid = false
            } else {
                line_first_name.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_d7d7d7))
                edt_first_name.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            }
            if ((edt_last_name.text ?: "").isEmpty()) {
                line_last_name.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                edt_last_name.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                valid = false
            } else {
                line_last_name.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_d7d7d7))
                edt_last_name.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            }
            if ((edt_phone.text ?: "").isEmpty()) {
                line_phone.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                edt_phone.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                valid = false
            } else {
                line_phone.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_d7d7d7))
                edt_phone.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            }
            if ((edt_email.text ?: "").isEmpty()) {
                line_email.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                edt_email.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                valid = false
            } else {
                line_email.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_d7d7d7))
                edt_email.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            }
            if ((edt_zipcode.text ?: "").isEmpty()) {
                line_zipcode.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                edt_zipcode.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                valid = false
            } else {
                line_zipcode.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_d7d7d7))
                edt_zipcode.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            }
            if ((edt_state.text ?: "").isEmpty()) {
                line_state.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                edt_state.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                valid = false
            } else {
                line_state.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_d7d7d7))
                edt_state.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            }
            if ((edt_city.text ?: "").isEmpty()) {
                line_city.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                edt_city.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                valid = false
            } else {
                line_city.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_d7d7d7))
                edt_city.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            }
            if ((edt_adress.text ?: "").isEmpty()) {
                line_adress.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                edt_adress.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                valid = false
            } else {
                line_adress.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_d7d7d7))
                edt_adress.setFloatingLabelTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            }
            // The country check colors line_cardnumb rather than a country-specific line.
            countryName = countryCodePicker.selectedCountryName
            if (TextUtils.isEmpty(countryName)) {
                valid = false
                line_cardnumb.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            } else {
                line_cardnumb.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_d7d7d7))
            }
            if (valid) {
                tv_invalid_cardnumb.visibility = View.GONE
                // The 5-character minimum checked above guarantees that both parts exist. For
                // example, "08/27" gives month "08" and, with the "20" prefix, year "2027". The
                // month is passed in the securityCode parameter slot.
                val cardDate = edt_date.text!!.split("/")
                sendPayment(cardNumb.replace(" ", ""),
                        cardDate[0],
                        "20" + cardDate[1],
                        edt_phone.text.toString(),
                        edt_first_name.text.toString(),
                        edt_last_name.text.toString(),
                        edt_zipcode.text.toString(),
                        edt_email.text.toString(),
                        edt_cvv.text.toString())
            }
            // Resets the flag whether or not the payment was sent.
            valid = true
        }

        // Keeps the expiry field in MM/YY form as the user types or deletes. onTextChanged works
        // out where the caret should go, and afterTextChanged reformats and restores it.
        edt_date.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str2 = edt_date.text
                if (TextUtils.isEmpty(str2))
                    return
                // Calling setText here triggers this watcher again. The text is rewritten only
                // when CreditCardPayFragment.formatExpiry changes it, and the caret is clamped so
                // it never passes the end of the new text.
                val s1 = CreditCardPayFragment.formatExpiry(str2.toString())
                previousDate = s1
                if (s1 != str2.toString()) {
                    edt_date.setText(s1)
                    edt_date.setSelection(if (cursorPosition > s1.length)
                        s1.length
                    else
                        cursorPosition)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Skips a multi-character insert at the very start with the caret at index 0, such
                // as a paste into an empty field. Cursor tracking is then left to
                // afterTextChanged.
                if (start == 0 && count > 1 && edt_date.selectionStart == 0)
                    return
                val str = (edt_date.text ?: "/").toString().replace("/", "")
                if (TextUtils.isEmpty(str)) return
                // This is a pure deletion. If the remaining digits equal those of previousDate,
                // only the slash was removed, so the digit before it is dropped as well. For
                // example, deleting "/" from "08/2" at start 2 gives "0/2" with the caret at 1.
                if (before > 0 && count == 0) {
                    cursorPosition = start
                    if (TextUtils.isEmpty(previousDate)) return
                    if (str == previousDate.replace("/", "")) {
                        val sb = StringBuilder(previousDate)
                        sb.deleteCharAt(start - 1)
                        cursorPosition = start - 1
                        edt_date.setText(sb.toString())
                    }
                } else {
                    // For an insertion, the caret lands just after the inserted text, plus one
                    // when that end falls on a multiple of 3. For example, typing after "08" gives
                    // start 2, count 1, sum 3, so the caret goes to 4.
                    if ((start + count) % 3 == 0) {
                        cursorPosition = start + count + 1
                    } else
                        cursorPosition = start + count

                }
            }

        })
        // Records the name and ISO code of each newly picked country and hides the hint.
        countryCodePicker.setOnCountryChangeListener(object : CountryCodePicker.OnCountryChangeListener {
            override fun onCountrySelected() {
                hint.visibility = View.GONE
                countryName = countryCodePicker.selectedCountryName
                countryCode = countryCodePicker.selectedCountryNameCode
                Timber.d(tag + " ,select name : " + countryName + ", code : " + countryCode + ArchUtils.getInstance().logSuffix(null))
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is returned non-null because onViewCreated and setupViews rely on the synthetic
        // lookups into this layout.
        return inflater.inflate(R.layout.fragment_add_creditcard, container, false)!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after super.onViewCreated, once the inflated view exists, or the synthetic view
        // references would not resolve.
        setupViews()

    }

    private fun sendPayment(bankCardNo: String, securityCode: String, expireYear: String, phone: String, firstName: String, lastName: String, zip: String, email: String, cardCvn2: String) {
        val state = edt_state.text.toString()
        val city = edt_city.text.toString()
        // Joins street, city, state, zip and country name with comma separators into the single
        // address string sent in the request.
        val adress = edt_adress.text.toString() + " ," + city + " , " + state + " ," + zip + " ," + countryName
        val map = CreditCardPaymentHelper.buildCardPaymentUser(bankCardNo, cardCvn2, securityCode, expireYear, phone, firstName, lastName, zip, email, city, state, adress, countryCode)
        // Both the success and the error callback dismiss this dialog. A null result or an
        // unmatched code also dismisses it, but shows no toast.
        LoadingDialog.show(null, resources.getString(R.string.key_payway_text_paying))
        NetworkRepository.requestYingPay(map,
                { result: YingPayResult? ->
                    LoadingDialog.dismiss()
                    if (null != result) {
                        Timber.d("----> success $result" + ArchUtils.getInstance().logSuffix(null))
                        // The raw succeed value is mapped by
                        // CreditCardPaymentHelper.resultForCode. Result types 1 and 2 count as
                        // success, while type 3 and the none value count as failure.
                        var code = CreditCardPaymentHelper.resultForCode(result.succeed)
                        if (code == CreditCardPaymentHelper.getResultType1() || code == CreditCardPaymentHelper.getResultType2()) {
                            BaseStatisticsAgent.report(
                                    EventCodes.eventSubmit,
                                    "page_type", "success "
                            )
                            // On success the card is also posted through setCardInfo with fixed
                            // values "1" and "USD" and the current VIP SKU, and the empty callback
                            // ignores its reply. It is then stored locally, a toast is shown and
                            // the pane closes.
                            NetworkRepository.setCardInfo(CreditCardPaymentHelper.buildCardPayment(bankCardNo, cardCvn2, "1", "USD", securityCode, expireYear, phone, firstName, lastName, BillingHelper.currentVipSku, zip, email, city, state, adress, countryCode),
                                    {})
                            saveCreditCardInfo(bankCardNo, cardCvn2, phone, firstName, lastName, expireYear, securityCode, zip, email, city, state, adress)
                            ToastUtils.show(WeloApplication.getInstance().getString(R.string.key_addcreditcard_toast_success))
                            closePane()

                        } else if (code == CreditCardPaymentHelper.getResultType3() || code == CreditCardPaymentHelper.getResultNone()) {
                            // The failure report records the server's succeed code and result
                            // message before the failure toast is shown.
                            BaseStatisticsAgent.report(
                                    EventCodes.eventSubmit,
                                    "page_type", "failed " + " :  errcode =" + result.succeed + " , errMsg = " + result.result + " ")
                            ToastUtils.show(WeloApplication.getInstance().getString(R.string.key_addcreditcard_toast_failed))
                        }
                    }
                },
                { LoadingDialog.dismiss() },
                ServerEndpoints.updateGuestUrl)

    }


    /**
     * Serializes the card details into a CreditCardInfo as JSON and assigns them to the
     * creditCardInfo property of WeloUserinfoDB. The month argument receives the expiry month that
     * the caller passed as securityCode.
     */
    private fun saveCreditCardInfo(cardNumb: String,
                                   cvv: String,
                                   phoneNumb: String,
                                   firstName: String,
                                   lastName: String,
                                   year: String,
                                   month: String,
                                   zipCode: String,
                                   email: String,
                                   city: String,
                                   state: String,
                                   address: String) {
        val info = CreditCardInfo()
        info.cardNumb = cardNumb
        info.cvv = cvv
        info.phoneNumb = phoneNumb
        info.firstName = firstName
        info.lastName = lastName
        info.year = year
        info.month = month
        info.zipCode = zipCode
        info.email = email
        info.city = city
        info.state = state
        info.adress = address
        // The country code comes from the fragment field rather than a parameter, so it is
        // whatever the last picker selection set.
        info.countryCode = countryCode
        WeloUserinfoDB.create().creditCardInfo = JsonUtil.toJson3(info)
    }

}
