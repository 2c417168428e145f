/*
 * Shows a full-screen dialog where the user enters a card number, expiry date, CVV and name to pay
 * for the purchase described by the PriceDetailData in its arguments. onCreateView reads the
 * arguments and registers with EventBus. onViewCreated then wires the views, and onDestroyView
 * drops the registration. Text watchers keep the buy button enabled only while all five fields
 * hold text, and the expiry watcher rewrites input into slash-separated pairs. Pressing buy
 * validates the fields and, if they pass, packs the price and a CreditCardBaseInfo into a bundle
 * and shows CreditCardPayNextFragment on the main activity.
 */
package com.zentafen.date.welo.presentation.billing.creditcard

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.base.google.billing.BillingLogic
import com.zentafen.date.welo.presentation.billing.data.CreditCardBaseInfo
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.zentafen.date.welo.presentation.event.PayModeChangeEvent
import com.zentafen.date.welo.presentation.weiget.SpaceEditText
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.fensatra.MaterialEditText
import com.rentavik.architecture.core.util.ArchUtils
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.ClickThrottle
import com.zentafen.date.welo.event.EventCodes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.util.Locale

/**
 * Must be created through newInstance or with equivalent arguments, since readArguments and
 * setupViews depend on the serializable stored under dataKey.
 */
class CreditCardPayFragment : DialogFragment() {

    private val logTag = "CreditCardPayFragment"

    /**
     * Set once in readArguments before setupViews runs; setupViews dereferences it with !! when
     * building the total price.
     */
    private var priceDetail: PriceDetailData? = null
    /**
     * Copied into CreditCardBaseInfo.changeCard so the next step receives the flag that came in
     * under changeCardKey.
     */
    private var changeCard: Boolean = false
    /**
     * Acts as an accumulator during one buy click: any failed check sets it to false, and the
     * click handler resets it to true at the end so the next click starts fresh.
     */
    private var formValid: Boolean = true

    private val billingLogic by inject<BillingLogic>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), R.style.FullScreenDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        // The back key can still dismiss the dialog, but the previous line stops touches outside
        // it from doing so.
        isCancelable = true
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_creditcard_pay, container, false)
        // Registration happens per view and is paired with the unregister in onDestroyView, so
        // payModeChangeEvent is only delivered while the view exists.
        EventBus.getDefault().register(this)
        // Runs before onViewCreated, so priceDetail and changeCard are ready when setupViews reads
        // them.
        readArguments()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {

        val btnBuy = requireView().findViewById<TextView>(R.id.btn_buy)
        // Starts disabled, and only updateBuyButton enables it once every field has text.
        btnBuy.isEnabled = false

        val ivClose = requireView().findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        var spkuPrefix = ""
        try {
            // If the prefix lookup throws, the total is shown with an empty prefix instead of
            // failing the dialog.
            spkuPrefix = billingLogic.getSkuPrefix(priceDetail?.price)
        } catch (e: Throwable) {
        }

        val skuStr =
                when {
                    // The "svip" test must come first because any sku containing "svip" also
                    // contains "vip".
                    priceDetail?.sku?.contains("svip") == true -> "SVIP"
                    priceDetail?.sku?.contains("vip") == true -> "VIP"
                    else -> ""
                }

        requireView().findViewById<TextView>(R.id.tv_goods_name).text = "${priceDetail?.number} ${priceDetail?.numberDesc} $skuStr:"
        requireView().findViewById<TextView>(R.id.tv_goods_price).text = priceDetail?.price

        requireView().findViewById<TextView>(R.id.tv_total_name).text = "Total(VTA included):"
        // Formatting with an English locale keeps a dot as the decimal separator whatever the
        // device locale is, with exactly two decimals.
        requireView().findViewById<TextView>(R.id.tv_total_price).text = "${spkuPrefix}${String.format(Locale.forLanguageTag("en"), "%.2f", priceDetail!!.priceAmountMicros)}"

        // to change pay method
        requireView().findViewById<TextView>(R.id.tv_change_paytype).setOnClickListener(ChangePayTypeClickListener)

        requireView().findViewById<TextView>(R.id.btn_buy).setOnClickListener {
            val cardNumb = requireView().findViewById<SpaceEditText>(R.id.edt_cardnumb).text.toString()
            // only the last digits of the card number are logged
            Timber.d("cardNumb : ****${cardNumb.replace(" ", "").takeLast(4)}${ArchUtils.getInstance().logSuffix(null)}")
            // The length is measured on the text as shown, so any spaces that SpaceEditText
            // inserts count toward the minimum of 9.
            if (cardNumb.length < 9) {
                requireView().findViewById<TextView>(R.id.tv_invalid_cardnumb).visibility = View.VISIBLE
                formValid = false
            } else {
                requireView().findViewById<TextView>(R.id.tv_invalid_cardnumb).visibility = View.GONE
            }
            val cvv = requireView().findViewById<MaterialEditText>(R.id.edt_cvv).text?.length ?: 0
            if (cvv <= 0) {
                requireView().findViewById<TextView>(R.id.tv_invalid_cvv).visibility = View.VISIBLE
                formValid = false
            } else {
                requireView().findViewById<TextView>(R.id.tv_invalid_cvv).visibility = View.GONE
            }
            val firstName = requireView().findViewById<MaterialEditText>(R.id.edt_first_name).text?.length ?: 0
            if (firstName <= 0) {
                requireView().findViewById<TextView>(R.id.tv_invalid_first_name).visibility = View.VISIBLE
                formValid = false
            } else {
                requireView().findViewById<TextView>(R.id.tv_invalid_first_name).visibility = View.GONE
            }

            val lastName = requireView().findViewById<MaterialEditText>(R.id.edt_last_name).text?.length ?: 0
            if (lastName <= 0) {
                requireView().findViewById<TextView>(R.id.tv_invalid_last_name).visibility = View.VISIBLE
                formValid = false
            } else {
                requireView().findViewById<TextView>(R.id.tv_invalid_last_name).visibility = View.GONE
            }

            val data = requireView().findViewById<MaterialEditText>(R.id.edt_date).text?.length ?: 0
            // Five characters is the length of a full "MM/YY" value as produced by formatExpiry.
            if (data < 5) {
                requireView().findViewById<TextView>(R.id.tv_invalid_date).visibility = View.VISIBLE
                formValid = false
            } else {
                requireView().findViewById<TextView>(R.id.tv_invalid_date).visibility = View.GONE
            }

            if (formValid) {
                // The expiry error is not reset here; only the four field errors listed are hidden
                // again.
                requireView().findViewById<TextView>(R.id.tv_invalid_cardnumb).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_invalid_cvv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_invalid_first_name).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_invalid_last_name).visibility = View.GONE

                // Relies on the expiry text containing a "/" so that index 1 exists; the length
                // check above with formatExpiry's output gives "MM/YY".
                val date = requireView().findViewById<MaterialEditText>(R.id.edt_date).text!!.split("/")

                val baseCardInfo = CreditCardBaseInfo()
                // For an expiry of "12/25", split gives ["12", "25"], so the stored value becomes
                // "2025-12".
                baseCardInfo.data = "20${date[1]}-${date[0]}"
                baseCardInfo.cardNumb = cardNumb.replace(" ", "")
                baseCardInfo.cvv = requireView().findViewById<MaterialEditText>(R.id.edt_cvv).text.toString()
                baseCardInfo.firstName = requireView().findViewById<MaterialEditText>(R.id.edt_first_name).text.toString()
                baseCardInfo.lastName = requireView().findViewById<MaterialEditText>(R.id.edt_last_name).text.toString()
                baseCardInfo.changeCard = changeCard

                val bundle = Bundle()
                // The same keys are reused for the next fragment's bundle, so both screens read
                // the price and card info under dataKey and baseCardInfoKey.
                bundle.putSerializable(dataKey, priceDetail)
                bundle.putSerializable(baseCardInfoKey, baseCardInfo)
                AppNavigator.instance
                // The throttle lives in the companion object, so it is shared by every instance of
                // this dialog, not just this one.
                if (dialogThrottle.isValidClick()) {
                    val fragment = CreditCardPayNextFragment.create(bundle)
                    try {
                        val activity = AppNavigator.mainActivity
                        if (activity != null) {
                            val tag = CreditCardPayNextFragment::class.java.simpleName
                            // show the next step only once
                            if (activity.supportFragmentManager.findFragmentByTag(tag) == null) {
                                fragment.show(activity.supportFragmentManager, tag)
                            } else {
                                Timber.d("dialog exist : $tag${ArchUtils.getInstance().logSuffix(null)}")
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                // Recorded for each click that passes validation, even when the throttle or a
                // missing activity prevents the next dialog from appearing.
                BaseStatisticsAgent.addRequest(EventCodes.eventContinue)

            }
            // Resetting here rather than at the start of the click lets every check above only
            // ever clear the flag.
            formValid = true
        }

        requireView().findViewById<MaterialEditText>(R.id.edt_date).addTextChangedListener(object : TextWatcher {

            // Holds the last formatted expiry, which onTextChanged uses to detect a backspace that
            // removed only a slash.
            private var lastDate = ""
            // Where the caret should go after afterTextChanged rewrites the text; onTextChanged
            // computes it before the rewrite happens.
            private var cursorPosition = 0

            override fun afterTextChanged(editable: Editable?) {
                // Called before the early returns so the button state follows every edit,
                // including clearing the field.
                updateBuyButton()
                val content = requireView().findViewById<MaterialEditText>(R.id.edt_date).text
                if (TextUtils.isEmpty(content)) {
                    return
                }
                lastDate = formatExpiry(content.toString())
                // Stops the loop: the setText below fires this watcher again, and on that pass the
                // text is already formatted, so the method returns here.
                if (lastDate == content.toString()) {
                    return
                }
                requireView().findViewById<MaterialEditText>(R.id.edt_date).setText(lastDate)
                // The caret is clamped to the new length, because cursorPosition can point past
                // the end when the text got shorter.
                requireView().findViewById<MaterialEditText>(R.id.edt_date).setSelection(if (cursorPosition > lastDate.length) lastDate.length else cursorPosition)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Skips a multi-character insertion at position 0 while the caret sits at 0,
                // leaving cursorPosition as set by the earlier edit.
                if (start == 0
                        && count > 1
                        && requireView().findViewById<MaterialEditText>(R.id.edt_date).selectionStart == 0) {
                    return
                }
                // A null text becomes "/", which is empty once slashes are stripped and so returns
                // below.
                val input = (requireView().findViewById<MaterialEditText>(R.id.edt_date).text ?: "/").toString().replace("/", "")
                if (TextUtils.isEmpty(input)) {
                    return
                }
                if (before > 0 && count == 0) {
                    cursorPosition = start
                    if (TextUtils.isEmpty(lastDate)) {
                        return
                    }
                    // Equal digits mean the deleted character was a slash. The digit before it is
                    // then removed too: with lastDate "12/25" and the slash at start 2, the text
                    // becomes "1/25", and that setText passes back through this watcher to be
                    // reformatted.
                    if (input == lastDate.replace("/", "")) {
                        val sb = StringBuilder(lastDate)
                        sb.deleteCharAt(start - 1)
                        cursorPosition = start - 1
                        requireView().findViewById<MaterialEditText>(R.id.edt_date).setText(sb.toString())
                    }
                } else {
                    // Positions 3, 6 and so on fall right after a slash that formatExpiry will
                    // add. Typing a third digit (start 2, count 1) gives 3, so the caret moves to
                    // 4, the end of "12/3".
                    cursorPosition = if ((start + count) % 3 == 0) {
                        start + count + 1
                    } else {
                        start + count
                    }

                }
            }

        })

        // input
        requireView().findViewById<SpaceEditText>(R.id.edt_cardnumb).setTextChangeListener(object : SpaceEditText.TextChangeListener {
            override fun onTextChanged(text: String?) {
                // A null text is ignored entirely, so neither the button nor the card icon changes
                // for it.
                if (text == null) {
                    return
                }
                updateBuyButton()
                // The icon is chosen again on every change from the current prefix, so it follows
                // both edits and deletions.
                requireView().findViewById<ImageView>(R.id.tv_card_flag).setImageDrawable(ContextCompat.getDrawable(requireContext(), getCardFlagResource(text)))
            }
        })

        requireView().findViewById<MaterialEditText>(R.id.edt_cvv).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateBuyButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        requireView().findViewById<MaterialEditText>(R.id.edt_first_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateBuyButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        requireView().findViewById<MaterialEditText>(R.id.edt_last_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateBuyButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun updateBuyButton() {
        // Only checks that each field is non-empty; the length and format checks happen when buy
        // is clicked.
        if (TextUtils.isEmpty(requireView().findViewById<MaterialEditText>(R.id.edt_date).text)
                || TextUtils.isEmpty(requireView().findViewById<SpaceEditText>(R.id.edt_cardnumb).text)
                || TextUtils.isEmpty(requireView().findViewById<MaterialEditText>(R.id.edt_cvv).text)
                || TextUtils.isEmpty(requireView().findViewById<MaterialEditText>(R.id.edt_first_name).text)
                || TextUtils.isEmpty(requireView().findViewById<MaterialEditText>(R.id.edt_last_name).text)) {
            requireView().findViewById<TextView>(R.id.btn_buy).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.btn_buy).isEnabled = true
        }
    }

    /**
     * Delivered on the main thread, so dismissing here touches the UI from the right thread
     * whenever a PayModeChangeEvent is posted while registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payModeChangeEvent(event: PayModeChangeEvent) {
        dismissAllowingStateLoss()
    }

    private fun readArguments() {
        // The cast fails with an exception if the arguments hold nothing under dataKey, so callers
        // must always supply a price.
        priceDetail = requireArguments().getSerializable(dataKey) as PriceDetailData
        changeCard = requireArguments().getBoolean(changeCardKey, false)
        Timber.d("$logTag" + " ,changeCard : $changeCard${ArchUtils.getInstance().logSuffix(null)}")
    }

    /**
     * Declared as an object, so the listener holds no reference to this fragment and just asks
     * AppNavigator to show the billing screen.
     */
    private object ChangePayTypeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            AppNavigator.instance.showBillingPay()
        }
    }

    companion object {

        private val dialogThrottle = ClickThrottle(1000)
        val dataKey = "data"
        val changeCardKey = "updataCardInfo"
        val baseCardInfoKey = "baseCardInfo"

        /**
         * Branches are tried in order and the first matching prefix wins: "4111…" takes the first
         * icon, "37…" the second, "51…" the third, "3530…" the fourth, and anything else,
         * including an empty string, falls back to the default drawable.
         */
        fun getCardFlagResource(cardnumb: String): Int {
            return when {
                cardnumb.startsWith("4") -> R.drawable.icon_creditcard_visa
                cardnumb.startsWith("34") || cardnumb.startsWith("37") -> R.drawable.icon_creditcard_4
                cardnumb.startsWith("23") || cardnumb.startsWith("23") || cardnumb.startsWith("25") || cardnumb.startsWith("26") || cardnumb.startsWith("27") || cardnumb.startsWith("5") -> R.drawable.icon_creditcard_2
                cardnumb.startsWith("353") || cardnumb.startsWith("354") || cardnumb.startsWith("355") || cardnumb.startsWith("356") || cardnumb.startsWith("357") || cardnumb.startsWith("358") -> R.drawable.icon_creditcard_3
                else -> R.drawable.icon_creditcar
            }
        }

        /**
         * Callers pass a bundle that must hold a PriceDetailData under dataKey and may hold a
         * boolean under changeCardKey, which defaults to false.
         */
        fun newInstance(bundle: Bundle): CreditCardPayFragment {
            val fragment = CreditCardPayFragment()
            fragment.arguments = bundle
            return fragment
        }

        // inserts a "/" after every second digit
        fun formatExpiry(contents: String): String {
            // Existing slashes are stripped first, so formatting already formatted text returns it
            // unchanged.
            if (TextUtils.isEmpty(contents)) {
                return ""
            }
            val d = contents.replace("/", "")
            if (TextUtils.isEmpty(d)) {
                return ""
            }
            val builder = StringBuilder()
            for (i in 1..d.length) {
                // No slash follows the last digit: "1225" becomes "12/25", "123" becomes "12/3",
                // and "12/" becomes "12". Longer input keeps pairing, so "123456" becomes
                // "12/34/56".
                if (i % 2 == 0 && i != d.length) {
                    builder.append(d[i - 1].toString() + "/")
                } else {
                    builder.append(d[i - 1])
                }
            }
            return builder.toString()
        }
    }
}
