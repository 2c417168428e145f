/*
 * Keeps one account's settings, counters and sign-up fields in preferences, with most keys
 * prefixed by the user id so each account has its own values. Every property is delegated to a
 * preference helper keyed by a string, so reads and writes go through that helper rather than
 * through fields of this class. The cached profile is kept as a JSON string written by
 * saveUserInfo and parsed back by getUserInfo, and card details are parsed from their JSON string
 * on each access. Callers obtain objects from the companion, which builds a new one for the given
 * or current uid.
 */
package com.zentafen.date.welo.data.database

import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.presentation.billing.data.CreditCardInfo
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.preferences.PreferenceDelegates.booleanPreference
import com.rentavik.architecture.preferences.PreferenceDelegates.intPreference
import com.rentavik.architecture.preferences.PreferenceDelegates.longPreference
import com.rentavik.architecture.preferences.PreferenceDelegates.stringPreference
import com.rentavik.architecture.preferences.PreferenceDelegates.stringSetPreference
import com.rentavik.weloapps.protocol.UserInfo
import re.vilo.framework.utils.JsonUtil
import timber.log.Timber

@Keep
class WeloUserinfoDB private constructor(var currUid: Int) {

    var portraitUrl by stringPreference("${currUid}_portraitUrl", "")
    private var userInfoProto by stringPreference("${currUid}_userinfo", "")
    var userInfoUpdateTime by longPreference("${currUid}_userinfo_update_time", 0)

    /**
     * This key has no uid prefix, so the login type is shared by every account on the device.
     */
    var loginType by stringPreference("login_type", "")
    var feedLikeCount by intPreference("${currUid}_feedLikeCount", 0)
    var feedDisLikeCount by intPreference("${currUid}_feedDisLikeCount", 0)
    var feedSuperLikeCount by intPreference("${currUid}_feedSuperLikeCount", 0)
    var updateFeedSlideCountTime by longPreference("${currUid}_updateSwapeCountTime", 0L)

    /**
     * This key also has no uid prefix, so the count is shared across accounts.
     */
    var dailySliedCount by longPreference("DallySelectionDB_sliedCount", 0)
    var recommendVIP by booleanPreference("${currUid}_feed_recommend_vip", true)
    var recommendBoost by booleanPreference("${currUid}_feed_recommend_boost", true)
    var recommendProfileEdit by booleanPreference("${currUid}_feed_recommend_profilredit", true)

    var startBoostTime by longPreference("${currUid}_start_boost_time", 0L)
    var openCount by intPreference("${currUid}_open_count", 0)
    var dau by booleanPreference("${currUid}_dau", true)
    var playVideoTime by longPreference("${currUid}_total_time", 0L)

    var dailySelectionChatCount by intPreference("${currUid}_dailyselection_chat_count", 0)
    var shouldShowQuestionSurvey by booleanPreference("${currUid}_question_survey", true)
    var femaleRecommendAnchor by booleanPreference("${currUid}_femaleRecommendAnchor", true)

    var showRequestLocationPermssion by booleanPreference("${currUid}_showRequestLocationPermssion", true)
    var showCallingRechargeDialogTime by longPreference("${currUid}_showCallingRechargeDialogTime", 0L)

    var freeGiftOpenCount by intPreference("${currUid}_freegift_open_count", 0)
    var freeGiftSendSuccessCount by intPreference("${currUid}_freegift_sendsuccess_count", 0)

    //勿扰模式相关
    var startDisturbMode by booleanPreference("${currUid}_start_disturb_mode", false)
    var startDisturbModeTime by longPreference("${currUid}_start_disturb_mode_time", 0L)

    //决定不再提示购买相关
    var superLikePayNoRemindAgain by booleanPreference("${currUid}_superlike_noramind_again", false)
    var boostPayNoRemindAgain by booleanPreference("${currUid}_boost_noramind_again", false)
    var privatePhotoPayNoRemindAgain by booleanPreference("${currUid}_privatephoto_noramind_again", false)
    var dailychatPayNoRemindAgain by booleanPreference("${currUid}_dailychat_noramind_again", false)
    var privateVideoPayNoRemindAgain by booleanPreference("${currUid}_privateVideo_noramind_again", false)

    //current pay modal
    var currentPayModeData by stringPreference("${currUid}_paymode_data", "")

    var currentQuickDataPreferGender by intPreference("${currUid}_prefergender", 3)

    var buyPrivatePhotoList by stringSetPreference("${currUid}_buy_private_photo")
    var playCallVideoList by stringSetPreference("${currUid}_play_call_video")
    var anchorSayhelloList by stringPreference("${currUid}_anchor_say_hello")
    var dailyChatReplyList by stringPreference("${currUid}_dailychat_reply", "")

    var creditCardWaitPayOrder by stringPreference("${currUid}_card_waitpay_order", "")
    var creditCardInfo by stringPreference("${currUid}_card_info", "")

    //regist info
    var complete_regist by booleanPreference("${currUid}_complete_regist", false)
    var nikeName by stringPreference("${currUid}_user_nike_name", "")
    /**
     * A value of -1 marks a field as not yet filled in; clearRegisterInfo writes it back and
     * isCompleteRegister checks for it.
     */
    var gender by intPreference("${currUid}_user_gender", -1)
    var wangGender by intPreference("${currUid}_user_wang_gender", -1)
    var birthdday by intPreference("${currUid}_user_birthday", -1)
    var userHeight by intPreference("${currUid}_user_height", -1)
    var isUploadPhoto by intPreference("${currUid}_user_is_upload_photo", -1)

    var userPortraits by stringPreference("${currUid}_user_portraits", "")
    var userDefaultPortrait by stringPreference("${currUid}_user_default_portraits", "")

    /**
     * Resets only the six sign-up fields to their unset values; complete_regist and the portrait
     * strings keep their values.
     */
    fun clearRegisterInfo() {
        nikeName = ""
        gender = -1
        wangGender = -1
        birthdday = -1
        userHeight = -1
        isUploadPhoto = -1
    }
    /**
     * Parses the stored card JSON and formats its last four digits into a label. For a
     * 16-character number, substring(12, 16) takes the last four. An empty string, a parse error
     * or a number shorter than four characters (where substring throws) all fall through to the
     * generic credit-card button text.
     */
    val creditCardLast4Numb: String get() {
        try {
            if (!TextUtils.isEmpty(creditCardInfo)) {
                val cardInfo = JsonUtil.fromJson(creditCardInfo, CreditCardInfo::class.java)
                val last4Numb = cardInfo.cardNumb.substring(cardInfo.cardNumb.length - 4, cardInfo.cardNumb.length)
                return String.format(
                    WeloApplication.INSTANCE.resources.getString(R.string.key_payway_text_creditcard), last4Numb
                )
            }
        } catch (e: Exception) {
        }
        return WeloApplication.INSTANCE.resources.getString(R.string.key_payway_btn_creditcard)
    }

    /**
     * Returns the full stored card number, or an empty string when nothing is stored or parsing
     * throws.
     */
    fun getCreditCardNumb(): String {
        try {
            if (!TextUtils.isEmpty(creditCardInfo)) {
                val cardInfo = JsonUtil.fromJson(creditCardInfo, CreditCardInfo::class.java)
                return cardInfo.cardNumb
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Parse failures are logged with the raw string and give null. For an empty stored string,
     * Gson also returns null.
     */
    fun getUserInfo(): UserInfo? {
        try {
            return Gson().fromJson<UserInfo>(userInfoProto, UserInfo::class.java)
        } catch (e: Exception) {
            Timber.e(e, "getUserInfo: ${userInfoProto}")
        }
        return null
    }

    /**
     * Returns true only when all six fields still hold their unset values, as on a new uid or
     * right after clearRegisterInfo. It also logs the current values.
     */
    fun isCompleteRegister(): Boolean {
        Timber.d("  userinfo  : $nikeName    === ${gender} == $wangGender == $birthdday == $userHeight == $isUploadPhoto ==" + ArchUtils.AppUtils.getInstance().describe(null))
        return nikeName == "" && gender == -1 && wangGender == -1 && birthdday == -1 && userHeight == -1 && isUploadPhoto == -1
    }

    /**
     * Writing the time together with the profile lets callers judge from userInfoUpdateTime how
     * old the cached profile is.
     */
    fun saveUserInfo(userInfo: UserInfo) {
        userInfoProto = Gson().toJson(userInfo)
        userInfoUpdateTime = System.currentTimeMillis()
    }


    /**
     * Lists only the uid and the sign-up fields.
     */
    override fun toString(): String {
        return "WeloUserinfo(currUid=$currUid, complete_regist=$complete_regist, nikeName='$nikeName', gender=$gender, wangGender=$wangGender, birthdday=$birthdday, userHeight=$userHeight, isUploadPhoto=$isUploadPhoto)"
    }


    companion object {
        @JvmStatic @JvmOverloads
        fun create(currUid: Int = UserPrefs.getInstance().uid): WeloUserinfoDB {
            return WeloUserinfoDB(currUid)
        }

        @JvmStatic @JvmOverloads
        fun getInstance(currUid: Int = UserPrefs.getInstance().uid): WeloUserinfoDB = create(currUid)
    }
}
