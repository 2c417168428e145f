/*
 * Decides a video call's pay type from both users' flags, the stored match-ok cards and the online
 * uid range, and getPayTypeName turns that type into a goods name. It also lazily caches country
 * names from an asset and the gift list from remote config. It builds and strips the T/P prefixed
 * IM uids, formats durations, prices and room keys, and sends one-to-one text messages through the
 * shared C2C chat kit. The caches live in object fields and are reloaded only while they are null
 * or empty.
 */
package com.zentafen.date.welo.presentation.keyboard

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import androidx.core.content.ContextCompat
import cc.zenlabex.common.converter.hasCountC0
import cc.zenlabex.common.converter.isAnchor
import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.database.LikeYouDB
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.billing.data.GiftData
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.weiget.CoinImageSpan
import com.tencent.imsdk.TIMConversationType
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.tecentim.base.IUIKitCallBack
import com.rentavik.tecentim.config.Constants
import com.rentavik.tecentim.config.TUIKitConfigs
import com.rentavik.tecentim.modules.chat.C2CChatManagerKit
import com.rentavik.tecentim.modules.chat.base.ChatInfo
import com.rentavik.tecentim.modules.message.MessageInfoUtil
import com.rentavik.weloapps.protocol.UserInfo
import re.vilo.framework.utils.FileUtil2
import timber.log.Timber
import java.lang.reflect.Type

object ChatHelper {
    /**
     * Map from country code to name, filled by the first getCountryName call.
     */
    private var countryNames: Map<String, String>? = null

    // 计算视频通话的付费类型
    @JvmStatic
    fun getVideoCallPayType(
        isQuickData: Boolean, targetUserInfo: UserInfo, isSelf: Boolean,
        isPrivateCallHalf: Boolean
    ): Int {
        // The result is one of GoldCoinConfig's status values. getPayTypeName maps Done to match
        // goods, None to private call goods, Normal to PrivateCallHalf goods, Pending to trial
        // call goods and Expired to no goods.
        val targetGender = targetUserInfo.gender
        val targetIsAnchor = isAnchor(targetUserInfo)
        val targetIsCountry = hasCountC0(targetUserInfo)
        val matchOkCards = LikeYouDB.matchOkCards
        // These defaults apply when the own user info LiveData has no value yet: gender 1, not
        // anchor, not country-flagged.
        var selfGender = 1

        var selfIsCountry = false
        var selfIsAnchor = false
        var targetIsMatcher = false
        // The target counts as a matcher if any stored match-ok card belongs to its uid.
        for (card in matchOkCards) {
            if (card.user!!.uid == targetUserInfo.uid) {
                targetIsMatcher = true
            }
        }

        val selfUserInfo = WeloUserInfoRepository.userInfoLiveData.getValue()
        if (selfUserInfo != null) {
            selfGender = selfUserInfo.getGender()
            selfIsAnchor = isAnchor(selfUserInfo)
            selfIsCountry = hasCountC0(selfUserInfo)
        }
        Timber.d(
            "getVideoCallPaytype : isQuickData = " + isQuickData
                    + " , isPrivateCallHalf =" + isPrivateCallHalf
                    + " , isSelf = " + isSelf
                    + " , selfGender = " + selfGender
                    + " ,selfIsAnchor=" + selfIsAnchor
                    + ", targetGender = " + targetGender
                    + " , targetIsAnchor = " + targetIsAnchor
                    + ", targetIsMatcher=" + targetIsMatcher + AppUtils.getInstance()
                .getGlobalLogInfo(null)
        )

        // In the isSelf branch the checks run in order, so an own anchor always gets Expired
        // before any other flag is looked at, and a country-flagged user without quick data gets
        // Pending before the half-price flag is checked.
        if (isSelf) {
            if (selfIsAnchor) {
                return GoldCoinConfig.getStatusExpired()
            } else if (selfIsCountry && !isQuickData) {
                return GoldCoinConfig.getStatusPending()
            } else {
                if (isPrivateCallHalf) {
                    return GoldCoinConfig.getStatusNormal()
                } else {
                    // For example, own gender 2, no quick data, and a target that is not an anchor
                    // with a uid outside the online range gives Expired. Quick data gives Done
                    // whatever the target is.
                    if (selfGender == 2) {

                        if (isQuickData)
                            return GoldCoinConfig.getStatusDone()
                        else {
                            if (targetIsAnchor || isOnlineUid(targetUserInfo.getUid()))
                                return GoldCoinConfig.getStatusNone()
                            else
                                return GoldCoinConfig.getStatusExpired()
                        }

                    } else if (selfGender == 1) {

                        // Gender 1 differs from gender 2 only in the matcher check: a target that
                        // is neither anchor nor online yields Expired only if it is in the
                        // match-ok cards, and None otherwise.
                        if (isQuickData)
                            return GoldCoinConfig.getStatusDone()
                        else {
                            if (isOnlineUid(targetUserInfo.getUid()) || targetIsAnchor)
                                return GoldCoinConfig.getStatusNone()
                            else {
                                return if (targetIsMatcher) {
                                    GoldCoinConfig.getStatusExpired()
                                }else{
                                    GoldCoinConfig.getStatusNone()
                                }
                            }
                        }

                    } else {
                        // Genders other than 1 and 2 fall back to None.
                        return GoldCoinConfig.getStatusNone()
                    }

                }

            }
        } else {
            // In the other-side branch, a target anchor wins over everything, then a
            // country-flagged target without quick data, then a non-anchor own user gives Expired.
            // Only an own anchor reaches Done or None.
            if (targetIsAnchor) {
                return GoldCoinConfig.getStatusExpired()
            } else if (targetIsCountry && !isQuickData) {
                return GoldCoinConfig.getStatusPending()
            } else if (!selfIsAnchor) {
                return GoldCoinConfig.getStatusExpired()
            } else {
                if (isQuickData)
                    return GoldCoinConfig.getStatusDone()
                else
                    return GoldCoinConfig.getStatusNone()
            }
        }

    }

    @JvmStatic
    fun getCountryName(countryCode: String): String {
        // Because of isNullOrEmpty, an empty or unparsed asset is read again on every call until a
        // non-empty map is parsed.
        if (countryNames.isNullOrEmpty()) {
            val json =
                FileUtil2.readAssetAsString(BaseApplication.reset(), "country.json") // get json from asserts
            countryNames = Gson().fromJson<Map<String, String>>(json, Map::class.java as Type)
        }
        // The lookup is upper-cased, so "us" and "US" hit the same key, and unknown codes give an
        // empty string.
        return countryNames?.get(countryCode.toUpperCase()) ?: ""
    }

    @JvmStatic
    fun getCountryFlagUrl(countryCode: String): String {
        // The code is lower-cased, so "US" becomes the file server followed by u/c/us.png.
        return ServerEndpoints.sFileStorageServer + "u/c/" + countryCode.toLowerCase() + ".png"
    }

    @JvmStatic
    fun isOnlineUid(uid: Int): Boolean {
        val minUid: Int = Constants.minOnlineUID
        val maxUid: Int = Constants.maxOnlineUID
        // Both bounds are inclusive. With a range of 100..200, uids 100 and 200 count as online
        // and 201 does not.
        return if (minUid <= uid && maxUid >= uid) {
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun formatPriceSpan(tvPrice: String): SpannableString {
        val ssb2 = SpannableString(tvPrice)
        try {
            // The coin icon covers the single character right before the first '/'. For example,
            // in "30 /min" the space at index 2 is covered.
            val index2 = ssb2.indexOf("/")
            val coinDrawable =
                WeloApplication.INSTANCE
                    .getDrawable(R.drawable.icon_chat_coin)
            coinDrawable?.setBounds(
                0, 0, // 起始位置
                coinDrawable.minimumWidth, coinDrawable.minimumHeight
            )
            // With no '/' or with '/' at index 0, the start index is negative, setSpan throws, and
            // the catch returns the text without an icon.
            ssb2.setSpan(
                CoinImageSpan(coinDrawable),
                index2 - 1,
                index2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {

        }
        return ssb2
    }

    @JvmStatic
    fun buildChatUid(uid: String): String {
        val sb = StringBuilder()
        // Uid "123" becomes "T123" when AppConfig.debugMode is set and "P123" otherwise;
        // stripUidPrefix removes the letter again.
        if (AppConfig.debugMode) {
            sb.append('T') // for test
        } else {
            sb.append('P'); // for production
        }
        sb.append(uid)
        return sb.toString()
    }


    /** 格式化通话时长 */
    @JvmStatic
    fun formatDuration(second: Int): String {
        // Hours appear only from 3600 up: 3725 gives 01:02:05, 3600 gives 01:00:00 and 59 gives
        // 00:59. Below an hour the minutes are not capped, so 3599 gives 59:59.
        return if (second >= 3600) {
            String.format(
                "%02d:%02d:%02d",
                second / 3600,
                second % 3600 / 60,
                second % 3600 % 60
            )
        } else {
            String.format("%02d:%02d", second / 60, second % 60)
        }
    }

    /**
     * Gift cache shared by getGiftById and loadGiftList, holding entries whose pic and desc are
     * already rewritten.
     */
    private var gifts: List<GiftData>? = null
    @JvmStatic
    fun getGiftById(giftId: String): GiftData {
        // An unknown id returns a fresh default GiftData rather than null, so callers cannot
        // detect a miss by checking for null.
        if (ChatHelper.gifts.isNullOrEmpty()) {
            ChatHelper.gifts = ChatHelper.loadGiftList()
        }
        ChatHelper.gifts?.let {
            for (giftData in it) {
                if (giftData.id == giftId) {
                    return giftData
                }
            }
        }
        return GiftData()
    }

    @JvmStatic
    fun loadGiftList(): List<GiftData> {
        // Parsing and URL prefixing run only while the cache is null or empty, so a pic is not
        // prefixed twice for a cached list.
        if (gifts.isNullOrEmpty()) {
            val gson = Gson()
            val languageCode = CommonUtils.getLanguageCode()
            Timber.d("languageCode  : $languageCode" + AppUtils.getInstance().getGlobalLogInfo(null))
            val data = WeloRemoteConfigRepository
                .getConfigString(WeloRemoteConfigRepository.getGiftsKey())

            Timber.d(" question data : $data" + AppUtils.getInstance().getGlobalLogInfo(null))
            // Missing remote config returns a new empty list without caching it, so the next call
            // reads the remote config again.
            if (TextUtils.isEmpty(data)) {
                return ArrayList<GiftData>()
            } else {
                val hashMapType =
                    object : TypeToken<MutableList<GiftData>>() {}.type
                var listGift: List<GiftData>? =
                    gson.fromJson(data, hashMapType)
                // The list is cached before the loop. The loop changes the same GiftData objects,
                // so the cache holds the rewritten pic and desc.
                gifts = listGift
                listGift?.let {
                    for (giftData in it) {
                        giftData.pic = ServerEndpoints.sFileStorageServer + giftData.pic
                        // The description comes from the per-gift key
                        // lang_gift_name_<id>_<language>; when getConfigString returns null, the
                        // gift id is used.
                        giftData.desc =
                            WeloRemoteConfigRepository.getConfigString(
                                "lang_gift_name_" + giftData.id + "_" + languageCode
                            ) ?: giftData.id
                    }
                }

                return gifts!!
            }

        } else {
            return gifts ?: kotlin.collections.ArrayList<GiftData>()
        }
    }

    @JvmStatic
    fun buildRoomKey(
        isRandom: Boolean,
        isTryCall: Boolean,
        preGender: Int,
        ownGender: Int,
        isChatList: Boolean = false
    ): String {
        // Random wins over trial, and trial wins over private. For example, random from the chat
        // list with own gender 1, stored quick-data preference 3 and preGender 2 gives
        // random-male-both-female. isChatList is ignored for keys that are not random.
        if (isRandom) {
            if (isChatList) {
                return "random-" + getGenderLabel(ownGender) +
                        "-" + getGenderLabel(
                    WeloUserinfoDB.create().currentQuickDataPreferGender
                ) +
                        "-" + getGenderLabel(preGender)
            }
            return "random-" + getGenderLabel(ownGender) + "-" + getGenderLabel(preGender)
        } else if (isTryCall) {
            return "trial-" + getGenderLabel(ownGender) + "-" + getGenderLabel(preGender)
        } else {
            return "private-" + getGenderLabel(ownGender) + "-" + getGenderLabel(preGender)
        }
    }

    @JvmStatic
    fun getGenderLabel(gender: Int): String {
        // Any value other than 1, 2 or 3 gives the label unknow, spelled as shown.
        return if (gender == 1) "male"
        else if (gender == 2) "female"
        else if (gender == 3) "both"
        else "unknow"

    }

    @JvmStatic
    fun getPayTypeName(payType: Int, isFreeMatch: Boolean): String {
        // Done is split by isFreeMatch into free or valid match goods. Expired and any value that
        // matches none of the statuses give an empty name.
        val name = if (payType == GoldCoinConfig.getStatusDone()) {
            if (isFreeMatch) {
                GoldCoinConfig.getFreeMatchGoods()
            } else {
                GoldCoinConfig.getValidMatchGoods()
            }
        } else if (payType == GoldCoinConfig.getStatusNone()) {
            GoldCoinConfig.getPrivateCallGoods()
        } else if (payType == GoldCoinConfig.getStatusNormal()) {
            GoldCoinConfig.getPrivateCallHalfGoods()
        } else if (payType == GoldCoinConfig.getStatusPending()) {
            GoldCoinConfig.getTryCallGoods()
        } else if (payType == GoldCoinConfig.getStatusExpired()) {
            ""
        } else {
            ""
        }
        return name
    }

    fun getTagColor(tag: Int): ColorStateList {
        // Tag 2 gets one fixed color here and the heart icon in getTagIcon; every other tag shares
        // the second color and icon.
        return if (tag == 2)
            ColorStateList.valueOf(Color.parseColor("#EA4A97"))
        else
            ColorStateList.valueOf(Color.parseColor("#FC8E44"))

    }
    fun getTagIcon(contex: Context, tag: Int): Drawable? {
        return if (tag == 2)
             ContextCompat.getDrawable(contex, R.drawable.icon_heart)
        else
            ContextCompat.getDrawable(contex, R.drawable.icon_rank_send_tink)
    }

    // 去掉uid的第一个字符
    @JvmStatic
    fun stripUidPrefix(uid: String): String {
        // Drops the one-letter prefix added by buildChatUid, so P123 gives 123. A string of length
        // 0 or 1 gives "0".
        if (uid.length > 1)
            return uid.substring(1, uid.length)
        else return "0"
    }

    /** Settings of the IM module: its files go under the app's cache directory. */
    @JvmStatic
    fun config(): TUIKitConfigs {
        return TUIKitConfigs().setAppCacheDir(WeloApplication.INSTANCE.cacheDir.absolutePath + "/im")
    }

    fun sendTextMessage(toUserUid: String, mes: String, callBack: IUIKitCallBack) {
        // The shared C2C kit's current chat is replaced with a new non-pinned C2C ChatInfo for
        // toUserUid before sending. This changes the kit's current conversation for any other user
        // of the singleton.
        val c2CChatManagerKit = C2CChatManagerKit.getInstance()
        val chatInfo = ChatInfo()
        chatInfo.id = toUserUid
        chatInfo.setTopChat(false)
        chatInfo.type = TIMConversationType.C2C
        c2CChatManagerKit!!.currentChatInfo = chatInfo
        // 发送文本消息
        val textInfo = MessageInfoUtil.buildTextMessage(mes)
        // The offline push settings are built from the same text.
        textInfo.timMessage.offlinePushSettings =
            MessageInfoUtil.getOfflinePushSetting(mes)

        c2CChatManagerKit.sendMessage(
            textInfo, true,
            callBack
        )

        // The statistics event is reported right after sendMessage is called, not in the callback,
        // so it is counted whether or not the send succeeds.
        BaseStatisticsAgent.report(EventCodes.eventChatPeople,"page_type", "friends消息")
    }
}
