/*
 * Builds the parameter maps for card payments, payment orders and a separately signed payment
 * request, and maps gateway result codes to ints. On first use the singleton fills a country-code
 * table and loads a SKU-to-price map from remote config. The card and order builders reload that
 * map while it is still empty, then prefer its price over the caller's amount. Each builder reads
 * the current user id from WeloUserinfoDB and the default locale, and returns a new map that the
 * caller sends. detectCountryCode supplies the country that buildPaymentRequest uses to choose
 * bizType and to round the amount.
 */
package com.zentafen.date.welo.presentation.billing.creditcard

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.event.RemoteConfigManager
import com.zentafen.date.welo.presentation.billing.SignUtils
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.Constants
import cc.zenlabex.common.endpoints.ServerEndpoints
import re.vilo.framework.utils.JsonUtil as GsonUtils
import timber.log.Timber
import java.util.Locale
import kotlin.random.Random

/**
 * As a Kotlin object there is one instance, so priceMap, bizType and the country table are shared
 * by all callers. The init block runs once, on first access.
 */
object CreditCardPaymentHelper {

    /**
     * merchantId is sent as merchantMID, and both values are concatenated into the MD5 HASH in
     * buildCardPayment and buildPaymentOrder. secretKey only ever enters the hash and is never put
     * in a map.
     */
    private var merchantId = "YOUR_MERCHANT_ID"
    private var secretKey = "YOUR_SECRET_KEY"

    /**
     * These are the four ints that resultForCode can return, and codeNone is the result for any
     * code it does not list.
     */
    private val codeNone: Int = 0
    private var codeType1: Int = 1
    private var codeType2: Int = 2
    private var codeType3: Int = 3

    // ISO alpha-2 country code to the value the gateway expects
    private val countryCodeMap: MutableMap<String, String> = mutableMapOf()

    /**
     * Maps a SKU to a price string. It is replaced as a whole on each load that finds a non-empty
     * config value, and it stays empty until one does.
     */
    private var priceMap: Map<String, String> = mutableMapOf()


    /**
     * Each buildPaymentRequest call overwrites bizType on the shared object, and the last value
     * stays until the next call. version is sent unchanged.
     */
    private var bizType: String = "CUSTOMIZE"
    private var version: String = "2.3";

    /**
     * If remote config has no price value when this runs, priceMap stays empty and the builders
     * retry the load later.
     */
    init {
        initCountryCodes()
        loadPriceConfig()
    }


    /**
     * The keys are uppercase two-letter codes, and callers uppercase their input before the
     * lookup. A code that is not listed here falls back to "USAUS" in the callers.
     */
    private fun initCountryCodes() {
        countryCodeMap["AD"] = "ANDAD"
        countryCodeMap["AE"] = "AREAE"
        countryCodeMap["AF"] = "AFGAF"
        countryCodeMap["AG"] = "ATGAG"
        countryCodeMap["AL"] = "ALBAL"
        countryCodeMap["AM"] = "ARMAM"
        countryCodeMap["AO"] = "AGOAI"
        countryCodeMap["AR"] = "ARGAR"
        countryCodeMap["AT"] = "AUTAT"
        countryCodeMap["AU"] = "AUSAU"
        countryCodeMap["AW"] = "ABWAW"
        countryCodeMap["AZ"] = "AZEAZ"
        countryCodeMap["BA"] = "BIHBA"
        countryCodeMap["BB"] = "BRBBB"
        countryCodeMap["BD"] = "BGDBD"
        countryCodeMap["BE"] = "BELBE"
        countryCodeMap["BF"] = "BFABF"
        countryCodeMap["BG"] = "BGRBG"
        countryCodeMap["BH"] = "BHRBH"
        countryCodeMap["BI"] = "BDIBI"
        countryCodeMap["BJ"] = "BENBJ"
        countryCodeMap["BM"] = "BMUBM"
        countryCodeMap["BN"] = "BRNBN"
        countryCodeMap["BO"] = "BOLBO"
        countryCodeMap["BR"] = "BRABR"
        countryCodeMap["BS"] = "BHSBS"
        countryCodeMap["BT"] = "BTNBT"
        countryCodeMap["BW"] = "BWABW"
        countryCodeMap["BZ"] = "BLZBZ"
        countryCodeMap["CA"] = "CANCA"
        countryCodeMap["CF"] = "CAFCF"
        countryCodeMap["CH"] = "CHECH"
        countryCodeMap["CL"] = "CHLCL"
        countryCodeMap["CM"] = "CMRCM"
        countryCodeMap["CO"] = "COLCO"
        countryCodeMap["CR"] = "CRICR"
        countryCodeMap["CV"] = "CPVCV"
        countryCodeMap["CY"] = "CYPCY"
        countryCodeMap["CZ"] = "CZECZ"
        countryCodeMap["DE"] = "DEUDE"
        countryCodeMap["DJ"] = "DJIDJ"
        countryCodeMap["DK"] = "DNKDK"
        countryCodeMap["DO"] = "DOMDO"
        countryCodeMap["DZ"] = "DZADZ"
        countryCodeMap["EC"] = "ECUEC"
        countryCodeMap["EE"] = "ESTEE"
        countryCodeMap["EG"] = "EGYEG"
        countryCodeMap["EH"] = "ESHEH"
        countryCodeMap["ER"] = "ERIER"
        countryCodeMap["ES"] = "ESPES"
        countryCodeMap["FI"] = "FINFI"
        countryCodeMap["FJ"] = "FJIFJ"
        countryCodeMap["FR"] = "FRAFR"
        countryCodeMap["GA"] = "GABGA"
        countryCodeMap["GD"] = "GRDGD"
        countryCodeMap["GE"] = "GEOGE"
        countryCodeMap["GF"] = "GUFGF"
        countryCodeMap["GH"] = "GHAGH"
        countryCodeMap["GI"] = "GIBGI"
        countryCodeMap["GP"] = "GLPGP"
        countryCodeMap["GR"] = "GRCGR"
        countryCodeMap["GT"] = "GTMGT"
        countryCodeMap["GW"] = "GNBGW"
        countryCodeMap["GY"] = "GUYGY"
        countryCodeMap["HK"] = "HKGHK"
        countryCodeMap["HN"] = "HNDHN"
        countryCodeMap["HT"] = "HTIHT"
        countryCodeMap["HU"] = "HUNHU"
        countryCodeMap["IE"] = "IRLIE"
        countryCodeMap["IL"] = "ISRIL"
        countryCodeMap["IN"] = "INDIN"
        countryCodeMap["IS"] = "ISLIS"
        countryCodeMap["IT"] = "ITAIT"
        countryCodeMap["JM"] = "JAMJM"
        countryCodeMap["JO"] = "JORJO"
        countryCodeMap["JP"] = "JPNJP"
        countryCodeMap["KM"] = "COMKM"
        countryCodeMap["KW"] = "KWTKW"
        countryCodeMap["LB"] = "LBNLB"
        countryCodeMap["LI"] = "LIELI"
        countryCodeMap["LK"] = "LKALK"
        countryCodeMap["LT"] = "LTULT"
        countryCodeMap["LU"] = "LUXLU"
        countryCodeMap["LV"] = "LVALV"
        countryCodeMap["LY"] = "LBYLY"
        countryCodeMap["MA"] = "MARMA"
        countryCodeMap["MC"] = "MCOMC"
        countryCodeMap["MD"] = "MDAMD"
        countryCodeMap["MG"] = "MDGMG"
        countryCodeMap["MK"] = "MKDMk"
        countryCodeMap["ML"] = "MLIML"
        countryCodeMap["MO"] = "MACMO"
        countryCodeMap["MQ"] = "MTQMQ"
        countryCodeMap["MR"] = "MRTMR"
        countryCodeMap["MT"] = "MLTMT"
        countryCodeMap["MV"] = "MDVMV"
        countryCodeMap["MW"] = "MWIMW"
        countryCodeMap["MX"] = "MEXME"
        countryCodeMap["MY"] = "MYSMY"
        countryCodeMap["NA"] = "NAMNA"
        countryCodeMap["NE"] = "NERNE"
        countryCodeMap["NG"] = "NGANG"
        countryCodeMap["NI"] = "NICNI"
        countryCodeMap["NL"] = "NLDNL"
        countryCodeMap["NO"] = "NORNO"
        countryCodeMap["NP"] = "NPLNP"
        countryCodeMap["OM"] = "OMNOM"
        countryCodeMap["PA"] = "PANPA"
        countryCodeMap["PE"] = "PERPE"
        countryCodeMap["PG"] = "PNGPG"
        countryCodeMap["PH"] = "PHLPH"
        countryCodeMap["PK"] = "PAKPK"
        countryCodeMap["PL"] = "POLPL"
        countryCodeMap["PY"] = "PRYPY"
        countryCodeMap["QA"] = "QATQA"
        countryCodeMap["RO"] = "ROURO"
        countryCodeMap["RS"] = "SRBRS"
        countryCodeMap["RU"] = "RUSRU"
        countryCodeMap["RW"] = "RWARW"
        countryCodeMap["SC"] = "SYCSC"
        countryCodeMap["SE"] = "SWESW"
        countryCodeMap["SG"] = "SGPSG"
        countryCodeMap["SI"] = "SVNSI"
        countryCodeMap["SK"] = "SVKSK"
        countryCodeMap["SL"] = "SLESL"
        countryCodeMap["SM"] = "SMRSM"
        countryCodeMap["SN"] = "SENSN"
        countryCodeMap["SO"] = "SOMSO"
        countryCodeMap["SR"] = "SURSR"
        countryCodeMap["ST"] = "STPST"
        countryCodeMap["SV"] = "SLVSV"
        countryCodeMap["SY"] = "SYRSY"
        countryCodeMap["SZ"] = "SWZSZ"
        countryCodeMap["TC"] = "TCATC"
        countryCodeMap["TG"] = "TGOTG"
        countryCodeMap["TH"] = "THATH"
        countryCodeMap["TN"] = "TUNTN"
        countryCodeMap["TR"] = "TURTR"
        countryCodeMap["TZ"] = "TZATZ"
        countryCodeMap["UA"] = "UKRUA"
        countryCodeMap["UG"] = "UGAUG"
        countryCodeMap["US"] = "USAUS"
        countryCodeMap["UY"] = "URYUY"
        countryCodeMap["VE"] = "VENVE"
        countryCodeMap["VN"] = "VNMVN"
        countryCodeMap["YE"] = "YEMYE"
        countryCodeMap["ZA"] = "ZAFZA"
        countryCodeMap["ZM"] = "ZMBZM"
        countryCodeMap["CN"] = "CHNCN"
        countryCodeMap["CG"] = "COGCG"
        countryCodeMap["MZ"] = "MOZMZ"
        countryCodeMap["GM"] = "GMBGM"
        countryCodeMap["ET"] = "ETHET"
        countryCodeMap["GB"] = "GBRGB"
        countryCodeMap["TT"] = "TTOTT"
        countryCodeMap["VC"] = "VCTVC"
        countryCodeMap["TW"] = "TWNTW"
        countryCodeMap["NZ"] = "NZLNZ"
        countryCodeMap["SA"] = "SAUSA"
        countryCodeMap["KR"] = "KORKR"
        countryCodeMap["PT"] = "PRTPT"
        countryCodeMap["KG"] = "KGZKG"
        countryCodeMap["KZ"] = "KAZKZ"
        countryCodeMap["TJ"] = "TJKTJ"
        countryCodeMap["TM"] = "TKMTM"
        countryCodeMap["UZ"] = "UZBUZ"
        countryCodeMap["KN"] = "KNAKN"
        countryCodeMap["LC"] = "LCALC"
        countryCodeMap["MU"] = "MUSMU"
        countryCodeMap["KE"] = "KENKE"
        countryCodeMap["MN"] = "MNGMN"
    }

    /**
     * The config value is a JSON object such as {"sku_a":"9.99"}, which gives priceMap["sku_a"] =
     * "9.99". A null or empty value leaves the previous map in place.
     */
    private fun loadPriceConfig() {
        val price = RemoteConfigManager.getString(WeloRemoteConfigRepository.creditCardPriceKey)
        Timber.d("config price :   ${price}" + ArchUtils.instance.callerInfo(null))
        if (!TextUtils.isEmpty(price)) {
            val turnsType = object : TypeToken<Map<String, String>>() {}.type
            priceMap = GsonUtils.fromJson(price, turnsType)
            Timber.d("config price  map:   ${priceMap.toString()}" + ArchUtils.instance.callerInfo(null))
        }
    }

    fun buildCardPayment(
        cardnumb: String,
        cvc2: String,
        amount: String,
        cy: String,
        month: String,
        year: String,
        phone: String,
        firstName: String,
        lastName: String,
        sku: String,
        zipCode: String,
        email: String,
        city: String,
        state: String,
        adress: String,
        countryCode: String
    ): Map<String, String> {
        // This retries a load that found nothing at init. A map that is already non-empty is never
        // reloaded here, so later config changes do not reach this path.
        if (priceMap.size == 0) {
            loadPriceConfig()
        }
        // Example: for sku "sku_a" with a configured "9.99" and amount "12", realAmount is "9.99".
        // An unknown sku gives "12". The same value goes into Amount, the hash and products.
        val realAmount = priceMap[sku] ?: amount
        val currency = convertCurrency(cy)
        // If the default locale has no language, "en" is sent instead, and the same value is part
        // of the hash.
        val language = if (Locale.getDefault().language.isNullOrEmpty()) {
            "en"
        } else {
            Locale.getDefault().language
        }
        // The BillNo is the Base64 form, without line breaks, of the current millis followed by
        // the user id. Two calls in the same millisecond for the same user produce the same
        // BillNo.
        val billNo = "${Base64.encodeToString("${System.currentTimeMillis()}${WeloUserinfoDB.create().currUid}".toByteArray(), Base64.NO_WRAP)}"
        // The field order is merchant, BillNo, currency, amount, language, return URL, then
        // secret. It is then MD5-hashed and uppercased. Any change to these values or to their
        // order changes the HASH, so it must stay in step with the map entries below.
        val hash = "${merchantId}${billNo}${currency}${realAmount}${language}${ServerEndpoints.yingPayCallback}${secretKey}"
        // Example: "us" becomes "US", which gives "USAUS", while "xx" or "" falls back to "USAUS".
        // Locale.ENGLISH avoids locale-specific case rules such as the Turkish dotted i.
        val countryISO3 =
            countryCodeMap.get(countryCode.toUpperCase(Locale.ENGLISH)) ?: "USAUS"
        val request = mutableMapOf<String, String>()
        request["merchantMID"] = merchantId
        // NO_WRAP keeps each encoded value on a single line with no trailing newline.
        request["cardnum"] = Base64.encodeToString(cardnumb.toByteArray(), Base64.NO_WRAP)
        request["cvv2"] = Base64.encodeToString(cvc2.toByteArray(), Base64.NO_WRAP)
        request["month"] = Base64.encodeToString(month.toByteArray(), Base64.NO_WRAP)
        request["year"] = Base64.encodeToString(year.toByteArray(), Base64.NO_WRAP)
        request["BillNo"] = billNo
        request["Amount"] = realAmount
        request["Currency"] = currency
        request["Language"] = language
        request["HASH"] = SignUtils.md5(hash).toUpperCase()
        request["ReturnURL"] = ServerEndpoints.yingPayCallback
        // The shipping entries and the billing entries below are filled from the same arguments.
        request["shippingFirstName"] = firstName
        request["shippingLastName"] = lastName
        request["shippingEmail"] = email
        request["shippingPhone"] = phone
        request["shippingZipcode"] = zipCode
        request["shippingAddress"] = adress
        request["shippingCity"] = city
        request["shippingSstate"] = state
        request["shippingCountry"] = countryISO3
        request["firstname"] = firstName
        request["lastname"] = lastName
        request["email"] = email
        request["phone"] = phone
        request["zipcode"] = zipCode
        request["address"] = adress
        request["city"] = city
        request["state"] = state
        request["country"] = countryISO3
        // The IP is read from Constants at the time of the call, not captured when the object is
        // created.
        request["ipAddr"] = Constants.ipAdress
        // Example: sku "sku_a" with price "9.99" gives "sku_a 9.99", joined by a single space.
        request["products"] = sku + " " + realAmount
        return request
    }

    /**
     * Builds a card and contact map with no amount, BillNo or HASH. The payer is identified by the
     * current user id under "userId".
     */
    fun buildCardPaymentWithUser(
        cardnumb: String,
        month: String,
        year: String,
        phone: String,
        firstName: String,
        lastName: String,
        zipCode: String,
        email: String,
        city: String,
        state: String,
        adress: String,
        cvv2: String,
        countryCode: String
    ): Map<String, String> {
        // This uses the same uppercase lookup and "USAUS" fallback as buildCardPayment.
        val countryISO3 =
            countryCodeMap.get(countryCode.toUpperCase(Locale.ENGLISH)) ?: "USAUS"

        val request = mutableMapOf<String, String>()
        request["merchantMID"] = merchantId
        request["cardnum"] = Base64.encodeToString(cardnumb.toByteArray(), Base64.NO_WRAP)
        request["month"] = Base64.encodeToString(month.toByteArray(), Base64.NO_WRAP)
        request["year"] = Base64.encodeToString(year.toByteArray(), Base64.NO_WRAP)
        request["firstname"] = firstName
        request["lastname"] = lastName
        request["email"] = email
        request["phone"] = phone
        request["zipCode"] = zipCode
        request["address"] = adress
        request["city"] = city
        request["state"] = state
        request["country"] = countryISO3
        request["cvv2"] = Base64.encodeToString(cvv2.toByteArray(), Base64.NO_WRAP)
        request["ipAddr"] = Constants.ipAdress
        request["userId"] = WeloUserinfoDB.create().currUid.toString();
        return request
    }

    /**
     * Builds an order without card or address fields, using the same price lookup, BillNo and HASH
     * as buildCardPayment. It adds userId and WebSite, and it joins products with ", ".
     */
    fun buildPaymentOrder(
        amount: String,
        cy: String,
        sku: String,
        email: String
    ): Map<String, String> {
        if (priceMap.size == 0) {
            loadPriceConfig()
        }
        // Example: an unknown sku with amount "12" gives "12", while a configured sku takes the
        // remote price string.
        val realAmount = priceMap.get(sku) ?: amount
        val currency = convertCurrency(cy)
        val language = if (Locale.getDefault().language.isNullOrEmpty()) {
            "en"
        } else {
            Locale.getDefault().language
        }
        val billNo = "${Base64.encodeToString("${System.currentTimeMillis()}${WeloUserinfoDB.create().currUid}".toByteArray(), Base64.NO_WRAP)}"

        val hash =
            "${merchantId}${billNo}${currency}${realAmount}${language}${ServerEndpoints.yingPayCallback}${secretKey}"
        val request = mutableMapOf<String, String>()
        request["merchantMID"] = merchantId
        request["BillNo"] = billNo
        request["Amount"] = realAmount
        request["Currency"] = currency
        request["Language"] = language
        request["HASH"] = SignUtils.md5(hash).toUpperCase()
        request["ReturnURL"] = ServerEndpoints.yingPayCallback
        request["userId"] = WeloUserinfoDB.create().currUid.toString()
        request["email"] = email
        request["WebSite"] = ServerEndpoints.getYingPayIp()
        // Example: "sku_a, 9.99", which uses a comma separator unlike the space in
        // buildCardPayment.
        request["products"] = sku + ", " + realAmount
        return request
    }


    /**
     * Builds the same card and contact fields as buildCardPaymentWithUser, with the ZIP code under
     * the lowercase key "zipcode".
     */
    fun buildCardPaymentUser(
        cardnumb: String,
        cvc2: String,
        month: String,
        year: String,
        phone: String,
        firstName: String,
        lastName: String,
        zipCode: String,
        email: String,
        city: String,
        state: String,
        adress: String,
        countryCode: String
    ): Map<String, String> {
        val countryISO3 =
            countryCodeMap.get(countryCode.toUpperCase(Locale.ENGLISH)) ?: "USAUS"
        val request = mutableMapOf<String, String>()
        request["merchantMID"] = merchantId
        request["cardnum"] = Base64.encodeToString(cardnumb.toByteArray(), Base64.NO_WRAP)
        request["cvv2"] = Base64.encodeToString(cvc2.toByteArray(), Base64.NO_WRAP)
        request["month"] = Base64.encodeToString(month.toByteArray(), Base64.NO_WRAP)
        request["year"] = Base64.encodeToString(year.toByteArray(), Base64.NO_WRAP)
        request["userId"] = WeloUserinfoDB.create().currUid.toString();
        request["firstname"] = firstName
        request["lastname"] = lastName
        request["email"] = email
        request["phone"] = phone
        request["zipcode"] = zipCode
        request["address"] = adress
        request["city"] = city
        request["state"] = state
        request["country"] = countryISO3
        request["ipAddr"] = Constants.ipAdress
        return request
    }

    /**
     * Builds a request with a generated orderId, the detected country, and an optional
     * remote-config override of country, currency and amount. The map is then signed with
     * ServerEndpoints.deviceKey, and the signature is added under "sign".
     */
    fun buildPaymentRequest(
        subject: String,
        currency: String,
        totalAmount: String,
        paymentType: String
    ): Map<String, Any> {

        // The country may come back lowercase, for example "in" from the SIM, so the checks below
        // ignore case and the value is uppercased before it is sent.
        val cc = detectCountryCode() ?: "ID"

        val request = mutableMapOf<String, Any>()

        // This assignment mutates the shared field as well as the value used in this request.
        bizType = if (cc.equals("IN", true)) {
            "IN_CB"
        } else {
            "CUSTOMIZE"
        }
        val language = if (Locale.getDefault().language.isNullOrEmpty()) {
            "en"
        } else {
            Locale.getDefault().language
        }
        // For Indonesia the amount is truncated to a whole number, for example "150000.75" becomes
        // 150000.75f and then "150000". A non-numeric totalAmount throws NumberFormatException
        // here.
        var audit = totalAmount
        if (cc.equals("ID", true)) {
            audit = audit.toFloat().toInt().toString()
        }
        // The orderId is the millis, then the user id, then a random number from 1 to 998, since
        // the upper bound of nextInt is exclusive.
        val orderId = "${System.currentTimeMillis()}${WeloUserinfoDB.create().currUid}${Random.nextInt(1, 999)}"
        request["merchantId"] = ServerEndpoints.shareitMerchantId
        request["bizType"] = bizType
        request["version"] = version
        request["orderId"] = orderId
        request["userId"] = WeloUserinfoDB.create().currUid.toString()
        request["subject"] = subject
        request["countryCode"] = cc.toUpperCase()
        request["currency"] = currency.toUpperCase()
        request["totalAmount"] = audit
        request["frontCallBackUrl"] = ServerEndpoints.resultPageUrl
        request["language"] = language

        // Example: "<orderId>,cy:IDR,cC:ID,p:150000,en,tcard". It is built before the override
        // below, so it keeps the detected country, currency and amount.
        request["reference"] = "${orderId},cy:${currency.toUpperCase()},cC:${cc.toUpperCase()}" +
                ",p:${audit},${language},t${paymentType}"

        // Remote switch: region, currency and amount are replaced based on the UI language
        if (RemoteConfigManager.getBoolean(WeloRemoteConfigRepository.changePaymentMethodKey)) {
            if (language.toUpperCase() == "ZH") {
                bizType = "IN_CB"
                request["countryCode"] = "IN".toUpperCase()
                request["currency"] = "INR".toUpperCase()
                request["totalAmount"] = "40000"
                request["bizType"] = bizType
            } else if (language.toUpperCase() == "EN") {
                request["countryCode"] = "PH".toUpperCase()
                request["currency"] = "PHP".toUpperCase()
                request["totalAmount"] = "185.00"
            } else {
                request["countryCode"] = "BR".toUpperCase()
                request["currency"] = "BRL".toUpperCase()
                request["totalAmount"] = "1.00"
            }
        }
        //需要排在签名算法之前
        val detail = mutableMapOf<String, Any>()
        // paymentDetail is stored as a JSON string, for example {"paymentType":"card"}, rather
        // than as a nested map.
        detail["paymentType"] = paymentType
        request["paymentDetail"] = GsonUtils.toJson(detail)
        // The signature is computed from the map as it stands at this point, so "sign" itself is
        // not among the inputs, and any entry added after this call would not be covered by it.
        val sign = SignUtils.sign(request, ServerEndpoints.deviceKey)
        request["sign"] = sign
        return request
    }

    /**
     * These getters expose the result constants that resultForCode returns.
     */
    fun getResultNone(): Int {
        return codeNone
    }

    fun getResultType1(): Int {
        return codeType1
    }

    fun getResultType2(): Int {
        return codeType2
    }

    fun getResultType3(): Int {
        return codeType3
    }

    /**
     * Matching is on the exact string: "19", "30" and "70" give type 2, "88" gives type 1, and
     * "1027" gives type 3. Anything else, including "" or "088", gives codeNone.
     */
    fun resultForCode(code: String): Int {
        return when (code) {
            "19" -> {
                getResultType2()
            }
            "30" -> {
                getResultType2()
            }
            "70" -> {
                getResultType2()
            }
            "88" -> {
                getResultType1()
            }
            "1027" -> {
                getResultType3()
            }
            else -> getResultNone()
        }
    }

    //转换货币
    fun convertCurrency(currency: String): String {
        return "1"
    }

    /**
     * Tries three sources in turn, returning the first two-letter match: the SIM country, then the
     * network country on non-CDMA phones, then the country in the app's configured locale. Any
     * exception falls through to Locale.getDefault().country.
     */
    fun detectCountryCode(): String? {
        try {
            val tm = WeloApplication.INSTANCE.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simCountryIso = tm.simCountryIso
            if (simCountryIso != null && simCountryIso.length == 2) { // SIM country code is available
                // The SIM and network codes are returned in lowercase, while the locale paths
                // return the case that the locale uses.
                return simCountryIso.toLowerCase(Locale.US)
            } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // network country is not used on CDMA phones
                val networkCountryIso = tm.networkCountryIso
                if (networkCountryIso != null && networkCountryIso.length == 2) { // network country code is available
                    return networkCountryIso.toLowerCase(Locale.US)
                }
            }
            val locale = WeloApplication.INSTANCE.resources.configuration.locale
            // Example: "en_US" splits into ["en", "US"] and gives "US". A locale with no country,
            // such as "en", throws on s[1]; the catch swallows it and the default locale is used.
            val s = locale.toString().split("_");
            val country = s[1]
            if (!TextUtils.isEmpty(country)) {
                return country
            }
        } catch (e: Exception) {
        }

        // This is reached after an exception or when the locale has no country part. It can return
        // an empty string, which then reaches buildPaymentRequest.
        return Locale.getDefault().country
    }
}
