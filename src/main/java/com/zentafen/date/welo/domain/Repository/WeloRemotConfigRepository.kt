/*
 * Keeps the client configuration as a string-to-string map in a LiveData and turns its entries
 * into typed app settings and parsed UI data. init() first publishes the preference-cached JSON on
 * the calling thread. It then fetches fresh config on an IO coroutine, posts and persists it when
 * it changed (falling back to a bundled asset when the fetch fails), runs
 * applyGoldAndLimitConfig() to push numbers into GoldCoinConfig and Constants, and finally calls
 * RemoteConfigManager.fetchConfig(). Readers such as getPayModes, getQuestions and the banner
 * helpers go through getConfigString, which reads configLiveData.value by default. They therefore
 * see an empty result until a map has been set.
 */
package com.zentafen.date.welo.domain.Repository

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zentafen.date.welo.presentation.billing.creditcard.CreditCardPaymentHelper
import com.zentafen.date.welo.presentation.billing.data.PayModeData
import com.zentafen.date.welo.presentation.billing.data.QuestionSurveryData
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.widget.banner.BannerCenterDataItem
import com.zentafen.date.welo.presentation.billing.widget.banner.BannerData
import com.rentavik.tecentim.config.Constants
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.logging.logException
import com.rentavik.architecture.preferences.PreferenceDelegates
import com.zentafen.date.welo.event.RemoteConfigManager
import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.util.CommonUtils
import re.vilo.framework.utils.FileUtil2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber
import java.util.Locale

object WeloRemoteConfigRepository {

    /**
     * Copies config entries into GoldCoinConfig and Constants and stores nothing in this object; a
     * missing key takes the hard-coded default after the elvis operator. Values are parsed with
     * toInt or toLong, so a present but non-numeric string throws NumberFormatException out of
     * this method and skips every assignment after it. Durations given in seconds are multiplied
     * by 1000, e.g. a missing video_connecting_time_user gives 15 * 1000 = 15000 ms.
     */
    fun applyGoldAndLimitConfig() {
        GoldCoinConfig.setBoostType(getConfigString(goldPriceBoost)?.toInt() ?: 100)
        GoldCoinConfig.setSuperLikeType(getConfigString(goldPriceSuperLike)?.toInt() ?: 40)
        GoldCoinConfig.setDailyChatType(getConfigString(goldPriceDailyChat)?.toInt() ?: 5)
        GoldCoinConfig.setPrivatePhotoType(getConfigString(goldPricePrivatePhoto)?.toInt() ?: 10)
        GoldCoinConfig.setPrivateVideoType(getConfigString(goldPriceUnlockVideo)?.toInt() ?: 20)
        GoldCoinConfig.setCallType(getConfigString(goldPriceCall)?.toInt() ?: 40)
        GoldCoinConfig.setHelloType(getConfigString(goldPriceHello)?.toInt() ?: 40)
        GoldCoinConfig.setMaxAge(getConfigString(questionnaireCoinsRewardKey)?.toInt() ?: 10)
        GoldCoinConfig.setUpperAge(getConfigString(hostApplyRewardKey)?.toInt() ?: 20)
        Constants.dailyChatReplyLimt = getConfigString(imReplyNumKey)?.toInt() ?: 3
        GoldCoinConfig.setMatchPrice(getConfigString(goldPriceCallOne)?.toInt() ?: 10)
        GoldCoinConfig.setBuyPrice(getConfigString(goldPriceMatchCallKey)?.toInt() ?: 20)
        GoldCoinConfig.setChatPrice(getConfigString(hostEarnMatchCallKey)?.toInt() ?: 20)
        Constants.lockLimit = getConfigString(publicPortraitNumKey)?.toInt() ?: 2

        ServerEndpoints.configVersion = getConfigString(publicPortraitNumKey)?.toInt() ?: 2

        Constants.lockVideo = getConfigString(publicVideoNumKey)?.toInt() ?: 1
        Constants.imPrivateVideoPlaySecond = getConfigString(imPrivateVideoPlaySecondKey)?.toInt() ?: 1
        // Both robot auto-accept delays read the same key, so one config value sets both; when it
        // is absent each becomes 4 * 1000 = 4000 ms.
        Constants.videoCallRobotAutoAcceptTime = (getConfigString(videoConnectingTimeSuccessKey)?.toLong() ?: 4) * 1000L
        Constants.quickDataRobotAutoAcceptTime = (getConfigString(videoConnectingTimeSuccessKey)?.toLong() ?: 4) * 1000L
        // Computed in Int rather than Long like its neighbours; the default 10 gives 10000.
        Constants.videoCallRobotTimeout = (getConfigString(videoConnectingTimeRobotKey)?.toInt() ?: 10) * 1000
        Constants.quickDataStartTime = (getConfigString(videoMatchStartTimeKey)?.toLong() ?: 5) * 1000L
        Constants.quickDataRobotAcceptFreeProbablity = getConfigString(videoMatchRobotRandomKey)?.toInt() ?: 5
        Constants.quickDataRobotAcceptOnePriceProbablity = getConfigString(videoMatchRobotSelectKey)?.toInt() ?: 50
        Constants.videoCallTimeout = (getConfigString(videoConnectingTimeUserKey)?.toLong() ?: 15) * 1000L
        Constants.videoCallTimeout1to1 = (getConfigString(videoConnectingTime1on1Key)?.toLong() ?: 45) * 1000L
        Constants.quickDataCallAnchorFreeTime = getConfigString(matchCallFreeTimeKey)?.toInt() ?: 30
        Constants.anchorRate1 = getConfigString(hostExchangeRateLv1Key)?.toInt() ?: 375
        Constants.anchorRate2 = getConfigString(hostExchangeRateLv2Key)?.toInt() ?: 250
        Constants.anchorLeast1 = getConfigString(hostExchangeLeastLv1Key)?.toInt() ?: 19000
        Constants.anchorLeast2 = getConfigString(hostExchangeLeastLv2Key)?.toInt() ?: 5000
        Constants.anchorMoney = getConfigString(hostEarnTimeFirstMinKey)?.toInt() ?: 30
        Constants.quickDataTimeOut = (getConfigString(matchFailedTimeoutKey)?.toLong() ?: 120) * 1000L
        Constants.quickDataTimeDiff = getConfigString(matchSingleTimeKey)?.toInt() ?: 2
        Constants.TrialCallEarnMoney = getConfigString(hostEarnTrialCallKey)?.toInt() ?: 20
        Constants.TrialCallValidTime = getConfigString(validTimeTrialCallKey)?.toInt() ?: 30
        Constants.TrialCallTotalTime = getConfigString(totalTimeTrialCallKey)?.toInt() ?: 60
        Constants.TrialCallMaxTimes = getConfigString(trialCallMaxTimesKey)?.toInt() ?: 10
        Constants.MatchCallEarnMoney = getConfigString(hostEarnMatchCallKey)?.toInt() ?: 20
        Constants.MatchCallVaildEarnMoney = getConfigString(hostEarnValidMatchKey)?.toInt() ?: 8
        Constants.MatchCallMaxTimes = getConfigString(validMatchMaxTimesKey)?.toInt() ?: 100
        Constants.SpecialMatchCallDiff = getConfigString(specialOfferMatchCallKey)?.toInt() ?: 30
        Constants.MatchAutoCallingDiff = (getConfigString(matchSuccessConnectTimeKey)?.toLong() ?: 5) * 1000L

        // Minutes to milliseconds: the default 30 gives 30 * 1000 * 60 = 1,800,000 ms.
        Constants.firstCutlineTime = (getConfigString(firstTopupCountdownTimeKey)?.toLong() ?: 30) * 1000 * 60
        // These four keep the raw string, so comma-separated values such as "100,300" reach
        // Constants unsplit and unvalidated.
        Constants.firstCutlineTimes = getConfigString(firstTopupCutlineTimesKey) ?: "2"
        Constants.lineupRandomPosition = getConfigString(lineupRandomPositionKey) ?: "100,300"
        Constants.lineupRandomPositionTime = getConfigString(lineupRandomPositionTimeKey) ?: "5,10"
        Constants.rankCharmReward = getConfigString(rankCharmRewardKey)
            ?: "7500,6250,5000,3750,2500,1250,1000,750,500,250"

        // Parsed like the other numeric entries, with 10 used when the key is absent.
        GoldCoinConfig.setCoinRate(getConfigString(goldPriceCutlineKey)?.toInt() ?: 10)
    }

    /**
     * Raw JSON text of the last fetched config, persisted as a string preference with an empty
     * default; init() reads it before the network call and overwrites it only when the fetched
     * body differs.
     */
    private var configCache by PreferenceDelegates.stringPreference("welo_client_confgi", "")

    /**
     * Default for every useLocalCache parameter below, so lookups read configLiveData unless a
     * caller passes false.
     */
    private const val useLocalCacheByDefault = true

    /**
     * One shared Gson instance parses the cache, the fetched body, the asset and every list or
     * object read from config values.
     */
    private val gson = Gson()

    @JvmField
    val configLiveData = MutableLiveData<Map<String, String>>()

    /**
     * Fallback used by getLanguageCode and by the banner lookups when no entry exists for the
     * device language.
     */
    private const val defaultLanguage = "en"

    /**
     * Key prefixes available both as constants and through the getters below, for use with
     * getKeysByPrefix or as a keyPrefix argument.
     */
    const val filmLabelPrefix = "label_films_"
    const val foodLabelPrefix = "label_foods_"
    const val musicLabelPrefix = "label_musics_"
    const val sportsLabelPrefix = "label_sports_"
    const val tagLabelPrefix = "label_tags_"
    const val tripLabelPrefix = "label_trips_"

    /**
     * Private prefixes, reachable from outside only through getBannerPrefix and
     * getGoldRechargePrefix.
     */
    private const val bannerPrefix = "banner_"
    private const val goldRechargePrefix = "gold_recharge_"

    /**
     * Keys read by applyGoldAndLimitConfig; each value is expected to be an integer string.
     */
    private const val goldPriceBoost = "gold_price_boost"
    private const val goldPriceDailyChat = "gold_price_daily_chat"
    private const val goldPricePrivatePhoto = "gold_price_private_photo"
    private const val goldPriceSuperLike = "gold_price_super_like"
    private const val goldPriceUnlockVideo = "gold_price_unlock_video"

    private const val goldPriceCall = "gold_price_call"

    private const val goldPriceHello = "gold_price_hello"

    private const val goldPriceCallOne = "gold_price_call_one"

    private const val imReplyNumKey = "user_im_reply_num"

    private const val imPrivateVideoPlaySecondKey = "im_private_video_play_second"

    const val bannerCenterPrefix = "banner_center_"

    const val showPaypalKey = "key_is_show_paypal"
    const val changePaymentMethodKey = "key_change_payment_method"

    /**
     * Declared as private val rather than const; this makes no difference to how getConfigString
     * looks them up.
     */
    private val publicPortraitNumKey = "user_public_portrait_num"
    private val publicVideoNumKey = "user_public_video_num"
    const val creditCardPriceKey = "key_creditcard_price"
    private val giftsKey = "gifts"

    private val hostExchangeRateLv1Key = "host_exchange_rate_lv1"
    private val hostExchangeRateLv2Key = "host_exchange_rate_lv2"
    private val hostExchangeLeastLv1Key = "host_exchange_least_lv1"
    private val hostExchangeLeastLv2Key = "host_exchange_least_lv2"

    private val hostApplyRewardKey = "host_apply_reward"
    private val matchCallFreeTimeKey = "match_call_free_time"
    private val paymentMethodKey = "payment_method"
    private val questionnaireKey = "questionnaire"
    private val questionnaireCoinsRewardKey = "questionnai_coins_reward"
    const val usernamesManKey = "usernames_man"
    const val usernamesWomanKey = "usernames_woman"
    private val videoConnectingTimeRobotKey = "video_connecting_time_robot"
    private val videoConnectingTimeUserKey = "video_connecting_time_user"
    private val videoMatchRobotRandomKey = "video_match_robot_random"
    private val videoMatchRobotSelectKey = "video_match_robot_select"
    private val videoConnectingTimeSuccessKey = "video_connecting_time_success"
    private val videoMatchStartTimeKey = "video_match_start_time"
    private val hostEarnTimeFirstMinKey = "host_earn_time_firstmin"
    private val hostQuickSayHelloKey = "host_quick_sayhello"

    private val videoConnectingTime1on1Key = "video_connecting_time_1on1"
    private val matchFailedTimeoutKey = "match_failed_timeout"
    private val matchSingleTimeKey = "match_single_time"

    private val hostEarnTrialCallKey = "host_earn_trial_call"
    private val validTimeTrialCallKey = "valid_time_trial_call"
    private val totalTimeTrialCallKey = "total_time_trial_call"
    private val trialCallMaxTimesKey = "trial_call_max_times"

    private val hostEarnMatchCallKey = "host_earn_match_call"
    private val hostEarnValidMatchKey = "host_earn_valid_match"
    private val validMatchMaxTimesKey = "valid_match_max_times"
    private val goldPriceMatchCallKey = "gold_price_match_call"
    private val specialOfferMatchCallKey = "special_offer_match_call"
    private val matchSuccessConnectTimeKey = "match_success_connect_time"

    private val cloudRecordKey = "key_cloud_record"

    const val newVersionUpdateKey = "key_new_version_update"

    private val firstTopupCutlineTimesKey = "first_topup_cutline_times"

    private val firstTopupCountdownTimeKey = "first_topup_countdown_time"

    private val goldPriceCutlineKey = "gold_price_cutline"

    private val lineupRandomPositionKey = "lineup_random_position"

    private val lineupRandomPositionTimeKey = "lineup_random_position_time"

    const val boxFreeGiftKey = "box_free_gift"

    private val rankCharmRewardKey = "rank_charm_reward"

    /**
     * These accessors return the key strings unchanged; callers compose lookups from them, for
     * example a prefix plus a language code.
     */
    fun getBannerPrefix(): String {
        return bannerPrefix
    }

    fun getBannerCenterPrefix(): String {
        return bannerCenterPrefix
    }

    fun getChangePaymentMethodKey(): String {
        return changePaymentMethodKey
    }

    fun getCloudRecordKey(): String {
        return cloudRecordKey
    }

    fun getGoldRechargePrefix(): String {
        return goldRechargePrefix
    }

    fun getCreditCardPriceKey(): String {
        return creditCardPriceKey
    }

    fun getBoxFreeGiftKey(): String {
        return boxFreeGiftKey
    }

    fun getGiftsKey(): String {
        return giftsKey
    }

    fun getShowPaypalKey(): String {
        return showPaypalKey
    }

    fun getUsernamesManKey(): String {
        return usernamesManKey
    }

    fun getUsernamesWomanKey(): String {
        return usernamesWomanKey
    }

    fun getNewVersionUpdateKey(): String {
        return newVersionUpdateKey
    }

    fun getFilmLabelPrefix(): String {
        return filmLabelPrefix
    }

    fun getFoodLabelPrefix(): String {
        return foodLabelPrefix
    }

    fun getMusicLabelPrefix(): String {
        return musicLabelPrefix
    }

    fun getSportsLabelPrefix(): String {
        return sportsLabelPrefix
    }

    fun getTagLabelPrefix(): String {
        return tagLabelPrefix
    }

    fun getTripLabelPrefix(): String {
        return tripLabelPrefix
    }

    /**
     * Returns the default locale's language, e.g. "en" or "pt", and substitutes "en" when the
     * locale has an empty language, as Locale.ROOT does.
     */
    fun getLanguageCode(): String {
        var langeuageCode = Locale.getDefault().language
        if (TextUtils.isEmpty(langeuageCode)) {
            langeuageCode = defaultLanguage
        }
        return langeuageCode
    }

    /**
     * Returns the same instance as the public configLiveData field.
     */
    fun getConfigLiveData(): MutableLiveData<Map<String, String>> {
        return configLiveData
    }

    /**
     * Each access calls getPayModes again and re-parses the JSON. The JvmName gives the property
     * getter a different JVM name, so it does not clash with the getPayModes() function's
     * signature.
     */
    @get:JvmName("payModesList")
    val payModes get() = getPayModes()

    /**
     * Expects payment_method to be a JSON object keyed by region code, each entry holding a JSON
     * array of PayModeData. The boolean flag picks how the region is chosen: by device language,
     * or by CreditCardPaymentHelper.detectCountryCode(). Any exception inside the try, such as
     * malformed JSON or a missing region entry, yields an empty list.
     */
    fun getPayModes(): MutableList<PayModeData> {
        val paymentMethod = getConfigString(paymentMethodKey)
        Timber.d(" ----->>  $paymentMethod ${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
        return try {
            // JSONObject is used only to pick the region entry; that entry's text is then parsed a
            // second time by Gson into the typed list.
            val jsonObject = JSONObject(paymentMethod)
            val plasticType = object : TypeToken<List<PayModeData>>() {}.type
            // This flag is read from RemoteConfigManager, not from the local map that supplies
            // payment_method.
            val change_payment_method = RemoteConfigManager.getBoolean(changePaymentMethodKey)
            if (change_payment_method) {
                // With the flag on, the language code selects the entry: "zh" reads IN, "en" reads
                // PH, and any other language reads BR.
                val countryCode = Locale.getDefault().language ?: "null"
                Timber.d("countryCode  : $countryCode${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
                when (countryCode.toUpperCase()) {
                    "ZH" -> {
                        // getString throws JSONException when the object has no such entry, which
                        // sends control to the catch below.
                        val indent = jsonObject.getString("IN")
                        Timber.d(" ----->> 印尼 ：  $indent ${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
                        return gson.fromJson(indent, plasticType)
                    }
                    "EN" -> {
                        val indent = jsonObject.getString("PH")
                        Timber.d(" ----->> 菲律宾 ：  $indent ${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
                        return gson.fromJson(indent, plasticType)
                    }
                    else -> {
                        val indent = jsonObject.getString("BR")
                        Timber.d(" ----->> 巴西 ：  $indent ${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
                        return gson.fromJson(indent, plasticType)
                    }
                }
            }
            // Otherwise the region is CreditCardPaymentHelper.detectCountryCode(). BR, IN, ID and PH map to their
            // own entries, and anything else, including null, reads "US".
            val countryCode = CreditCardPaymentHelper.detectCountryCode() ?: "null"
            // For example, a detected "br" is uppercased to "BR" and reads that entry, while "mx"
            // reads "US".
            when (countryCode.toUpperCase()) {
                "BR" -> {
                    val indent = jsonObject.getString("BR")
                    Timber.d(" ----->> 巴西 ：  $indent ${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
                    return gson.fromJson(indent, plasticType)
                }
                "IN" -> {
                    val indent = jsonObject.getString("IN")
                    Timber.d(" ----->> 印度 ：  $indent ${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
                    return gson.fromJson(indent, plasticType)
                }
                "ID" -> {
                    val indent = jsonObject.getString("ID")
                    Timber.d(" ----->> 印尼 ：  $indent ${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
                    return gson.fromJson(indent, plasticType)
                }
                "PH" -> {
                    val indent = jsonObject.getString("PH")
                    Timber.d(" ----->> 菲律宾 ：  $indent ${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
                    return gson.fromJson(indent, plasticType)
                }
                else -> {
                    val indent = jsonObject.getString("US")
                    Timber.d(" ----->> 美国 ：  $indent ${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
                    return gson.fromJson(indent, plasticType)
                }
            }
        } catch (e: Exception) {
            Timber.d(" ----->> error ：  ${e.message} ${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
            // Empty list on any failure, so callers cannot distinguish a parse error from a config
            // with no entries.
            mutableListOf<PayModeData>()
        }
    }

    /**
     * Parses the questionnaire entry as a JSON array of QuestionSurveryData. The language comes
     * from CommonUtils.getLanguageCode rather than this object's getLanguageCode. A missing or
     * empty entry gives an empty list, while malformed JSON throws, because there is no try here.
     */
    fun getQuestions(): MutableList<QuestionSurveryData> {
        val languageCode = CommonUtils.getLanguageCode()
        Timber.d("languageCode  : $languageCode${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
        val questionData = getConfigString(questionnaireKey)
        Timber.d(" question data : $questionData${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
        if (!TextUtils.isEmpty(questionData)) {
            val plasticType = object : TypeToken<List<QuestionSurveryData>>() {}.type
            val asList: MutableList<QuestionSurveryData> = gson.fromJson(questionData, plasticType)

            for (item in asList) {
                // Each item's text serves as a key fragment: text "q1" with language "pt" looks up
                // "lang_q1_pt" and keeps "q1" when that key is absent.
                item.text = getConfigString("lang_${item.text}_$languageCode") ?: item.text
            }

            return asList
        }
        return mutableListOf()
    }

    fun getSayHelloList(): MutableList<String> {
        // Expects host_quick_sayhello to be a JSON array of strings; a missing or empty value
        // returns an empty list, and malformed JSON throws from Gson.
        val string = getConfigString(hostQuickSayHelloKey)
        Timber.d(" sayhello data : $string${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")

        if (!TextUtils.isEmpty(string)) {
            val plasticType = object : TypeToken<MutableList<String>>() {}.type
            val asList: MutableList<String> = gson.fromJson(string, plasticType)
            return asList
        }
        return mutableListOf()
    }

    /**
     * Must run before lookups return anything, because every local getter reads configLiveData.
     * When a cache exists it sets the LiveData value directly, which LiveData allows only on the
     * main thread.
     */
    fun init() {
        // Update cache berjalan dari local cache secara default
        if (configCache.isNotEmpty()) {
            try {
                Timber.d("get configCache succ${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
                // Gson parses into a generic map and the cast is unchecked, so the entries are
                // assumed to be JSON strings.
                val map = gson.fromJson(configCache, Map::class.java) as Map<String, String>
                configLiveData.value = map
            } catch (t: Throwable) {
                // A cache that fails to parse is logged and ignored, leaving configLiveData unset
                // until the coroutine posts a map.
                t.logException()
            }
        }

        // ambil ulang konfig dari server untuk pembaruan terbaru
        GlobalScope.launch(Dispatchers.IO) {
            // Exceptions thrown while building the API or making the request become a Resource
            // through handleError, so they reach the else branch below instead of escaping the
            // coroutine.
            val result: Resource<String> = try {
                val api = NetworkManager.getFileServerApi2()
                val ts = System.currentTimeMillis().toString()
                ResponseHandler.parse(api.getClientConfigCached(ts))
            } catch (e: java.lang.Exception) {
                ResponseHandler.handleError(e)
            }
            if (result.state == State.SUCCESS) {
                if (result.value != null) {
                    Timber.d("get network data succ${ArchUtils.AppUtils.getInstance().getLogSuffix(result.value)}")
                    // Compares the raw JSON strings; only a changed body is re-parsed, posted and
                    // written to configCache. applyGoldAndLimitConfig runs in either case.
                    if (configCache != result.value) {
                        val map = gson.fromJson(result.value, Map::class.java) as Map<String, String>
                        configLiveData.postValue(map)
                        configCache = result.value!!
                    }
                    applyGoldAndLimitConfig()
                }
            } else {
                // Any non-success result loads the bundled client_config.json and posts it over
                // whatever the cache supplied, without writing it to configCache. If reading or
                // parsing the asset throws, the coroutine stops before fetchConfig.
                val localJson = FileUtil2.readAssetAsString(BaseApplication.reset(), "client_config.json")
                val map = gson.fromJson(localJson, Map::class.java) as Map<String, String>
                Timber.d("localJson map: ${map.keys}${ArchUtils.AppUtils.getInstance().getLogSuffix(null)}")
                configLiveData.postValue(map)
                applyGoldAndLimitConfig()
            }
            // Reached on both the success and fallback paths, after the local config has been
            // handled.
            RemoteConfigManager.fetchConfig()
        }
    }

    /**
     * Filters the current map's keys by prefix, e.g. "banner_" matches banner_en and banner_pt; it
     * returns an empty set while no map has been set.
     */
    private fun findKeysByPrefix(prefix: String): Set<String> {
        val map = configLiveData.value
        if (map != null) {
            val newMap = map.filterKeys { it.startsWith(prefix) }
            return newMap.keys
        }
        return mutableSetOf<String>()
    }

    /**
     * Returns null both when the key is absent and when configLiveData has no value yet.
     */
    private fun getConfigValue(key: String): String? {
        val map = configLiveData.value
        if (map != null) {
            return map[key]
        }
        return null
    }

    /**
     * Reads keyPrefix plus the device language first. When that value is null or empty, it tries
     * keyPrefix + "en", then the first key carrying the prefix, in the map's iteration order.
     * Example: on a "pt" device with banner_center_en and banner_center_es present, prefix
     * "banner_center_" reads banner_center_en. With no prefixed keys at all it returns an empty
     * list.
     */
    fun getBannerCenterItems(keyPrefix: String): MutableList<BannerCenterDataItem> {
        val keys: Set<String> = getKeysByPrefix(keyPrefix)
        var configStr = getConfigString(keyPrefix + getLanguageCode())
        val itemType = object : TypeToken<MutableList<BannerCenterDataItem>>() {}.type
        Timber.d("~~~111getBannerCenterByKeyPrefix:${ArchUtils.AppUtils.getInstance().getLogSuffix(configStr)}")
        if (configStr.isNullOrEmpty()) {
            if (keys.isNotEmpty()) {
                configStr = if (keys.contains(keyPrefix + defaultLanguage)) {
                    getConfigString(keyPrefix + defaultLanguage)
                } else {
                    getConfigString(keys.first())
                }
            } else {
                return mutableListOf();
            }
        }

        return gson.fromJson(configStr, itemType)
    }

    /**
     * Uses the same language fallback as getBannerCenterItems, but parses the chosen value into a
     * generic map with an unchecked cast; with no prefixed keys it returns an empty map.
     */
    fun getBannerCenterMap(keyPrefix: String): Map<String, String> {
        val keys: Set<String> = getKeysByPrefix(keyPrefix)
        var configStr = getConfigString(keyPrefix + getLanguageCode())
        if (configStr.isNullOrEmpty()) {
            if (keys.isNotEmpty()) {
                configStr = if (keys.contains(keyPrefix + defaultLanguage)) {
                    getConfigString(keyPrefix + defaultLanguage)
                } else {
                    getConfigString(keys.first())
                }
            } else {
                return mutableMapOf();
            }
        }
        return gson.fromJson(configStr, Map::class.java) as Map<String, String>
    }

    /**
     * Uses the same language fallback, parsing into a single BannerData; with no prefixed keys it
     * returns a default-constructed BannerData.
     */
    fun getBannerCenterData(keyPrefix: String): BannerData {
        val keys: Set<String> = getKeysByPrefix(keyPrefix)
        var configStr = getConfigString(keyPrefix + getLanguageCode())
        if (configStr.isNullOrEmpty()) {
            if (keys.isNotEmpty()) {
                configStr = if (keys.contains(keyPrefix + defaultLanguage)) {
                    getConfigString(keyPrefix + defaultLanguage)
                } else {
                    getConfigString(keys.first())
                }
            } else {
                return BannerData()
            }
        }
        return gson.fromJson(configStr, BannerData::class.java)
    }

    /**
     * Searches the local map by default, or RemoteConfigManager's keys when useLocalCache is
     * false.
     */
    fun getKeysByPrefix(keyPrefix: String, useLocalCache: Boolean = useLocalCacheByDefault): Set<String> {
        return if (useLocalCache) {
            findKeysByPrefix(keyPrefix)
        } else {
            RemoteConfigManager.getKeysByPrefix(keyPrefix)
        }
    }

// anggaran Motif (default 50 )
    fun getDiscoverySwipeTimesUser(): Int {
        // A missing key gives 50, while a present but non-numeric value throws
        // NumberFormatException.
        val times = getConfigString("discovery_swipe_times_user")
        return times?.toInt() ?: 50
    }

    // anggaran Motif (default 100 )
    fun getDiscoverySwipeTimesSvip(): Int {
        // Same parsing rules as the user variant, with 100 when the key is missing.
        val times = getConfigString("discovery_swipe_times_svip")
        return times?.toInt() ?: 100
    }


    /**
     * Central lookup used by every reader in this object. With the default it reads the LiveData
     * map, so the result depends on which of the cache, the fetch or the asset last supplied a
     * value. With false it delegates to RemoteConfigManager.getString.
     */
    fun getConfigString(key: String, useLocalCache: Boolean = useLocalCacheByDefault): String? {
        return if (useLocalCache) {
            getConfigValue(key)
        } else {
            RemoteConfigManager.getString(key)
        }
    }
}
