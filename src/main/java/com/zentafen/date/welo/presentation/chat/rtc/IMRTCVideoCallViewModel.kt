/*
 * Backs a video call screen by turning incoming IM gift messages into SendGiftBean values, mapping
 * call source, price type and call kind codes to the text labels used in statistics, and reporting
 * call events to the server. Most methods read the signed-in user from
 * WeloUserInfoRepository.userInfoLiveData, so their results depend on whether that value has
 * loaded. upVideoCallEvent builds its request from getPriceTypeName and sends it on an IO
 * coroutine. reportCallState acts only for anchor users. calculateCallCharge and getPriceTypeName
 * branch on the same GoldCoinConfig status values. setCallTimeout writes a shared timeout into
 * TRTCAudioCallImpl, which the call code reads later.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.converter.getUserTypeLabel
import cc.zenlabex.common.converter.hasCountC0
import cc.zenlabex.common.converter.hasCountD0
import cc.zenlabex.common.converter.isAnchor
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.google.gson.Gson
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.custommessage.GiftCustomMessage
import com.zentafen.date.welo.presentation.chat.rtc.model.TRTCAudioCallImpl
import com.zentafen.date.welo.presentation.gift.givinganim.bean.SendGiftBean
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.OperableViewModel
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.base.IMEventListener
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.QuickVoiceStatAck
import com.rentavik.weloapps.protocol.QuickVoiceStatReq
import com.rentavik.weloapps.protocol.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.random.Random
import org.json.JSONObject
import timber.log.Timber

class IMRTCVideoCallViewModel : OperableViewModel<Any, Resource<out DefaultViewResponses>>() {
    private val TAG = IMRTCVideoCallViewModel::class.java.simpleName

    /**
     * Filled only by imEventListener through postValue, so observers get gift beans on the main
     * thread even though IM callbacks may arrive on another thread.
     */
    val giftLiveData = MutableLiveData<SendGiftBean>()

    /**
     * Only the first message of each batch is examined, and messages sent by the current user are
     * ignored.
     */
    val imEventListener = object : IMEventListener() {
        override fun onNewMessages(msgs: MutableList<TIMMessage>?) {
            super.onNewMessages(msgs)
            if (msgs != null && msgs.size > 0) {
                try {
                    // The sender is read before the self check because it becomes the giver id in
                    // the bean built below.
                    val sender = msgs!![0].sender
                    if (msgs[0].isSelf) {
                        return
                    }
                    val timMessage = msgs[0]
                    var customElem: TIMCustomElem? = null
                    // Stops at the first custom element; any later custom elements in the same
                    // message are not looked at.
                    for (j in 0 until timMessage.elementCount) {
                        val elem = timMessage.getElement(j)
                        if (elem.type == TIMElemType.Custom) { //自定义消息

                            customElem = timMessage.getElement(j) as TIMCustomElem

                            break
                        }
                    }
                    customElem?.let {
                        val data = String(it.data, Charsets.UTF_8)

                        // A payload that is not valid JSON throws here, and the empty catch below
                        // drops it silently.
                        val json = JSONObject(data)

                        val uri = json.optString("uri")
                        if (uri == "gift") {
                            //礼物小灰条消息
                            val giftCustomMsg = Gson().fromJson(data, GiftCustomMessage::class.java)


                            // Gift messages with needShow set to true end here, so a bean is
                            // posted only when needShow is false.
                            if (giftCustomMsg.needShow) return
                            giftCustomMsg?.let {
                                val giftData = ChatHelper.getGiftById(it.giftId)

                                // The sender id has its prefix removed and is parsed as Int; a
                                // sender that is not numeric after stripping throws and is
                                // swallowed by the catch.
                                val bean = SendGiftBean(
                                    ConversationFragment.stripPrefix(sender).toInt(), it.giftId.toInt(), "",
                                    giftData.desc, giftData.pic, giftData.gold.toInt(), Constants.giftDismissTime
                                )
                                giftLiveData.postValue(bean)

                            }


                        }


                    }

                } catch (e: Exception) {


                }
            }
        }
    }
    /**
     * Random.nextInt excludes its upper bound, so the draw in shouldAcceptCall is always between 0
     * and 99.
     */
    private var minRandomValue = 0
    private val maxRandomValue = 100
    /**
     * Conditions are checked from top to bottom and the first match wins. Both pagerTypeBecalled
     * values map to "becalled", and an unknown source gives an empty string.
     */
    fun getCallSourceName(callSource: Int): String {
        return when {
            callSource == VideoCallCoinPayHintFragment.getPagerTypeFiveB() -> {
                "homepager"
            }
            callSource == VideoCallCoinPayHintFragment.getPagerTypeTen() -> {
                "videolist"
            }
            callSource == VideoCallCoinPayHintFragment.pagerTypeDailySelection -> {
                "dailyselection_call"
            }
            callSource == VideoCallCoinPayHintFragment.getPagerTypeNine() -> {
                "profile_detail"
            }
            callSource == VideoCallCoinPayHintFragment.getPagerTypeTwo() -> {
                "im_custom_videomessage"
            }
            callSource == VideoCallCoinPayHintFragment.getPagerTypeThree() -> {
                "im_1v1"
            }
            callSource == VideoCallCoinPayHintFragment.pagerTypeBecalled || callSource == VideoCallCoinPayHintFragment.pagerTypeBecalledTwo -> {
                "becalled"
            }
            callSource == VideoCallCoinPayHintFragment.getPagerTypeFour() -> {
                "match"
            }

            else -> {
                ""
            }
        }

    }

    /**
     * Gives the chargeType label that upVideoCallEvent sends. getStatusNormal is the half-price
     * private call, the same meaning it has in calculateCallCharge. Any unlisted value gives
     * "unKnow".
     */
    fun getPriceTypeName(priceType: Int): String {
        return when {
            priceType == GoldCoinConfig.instance.getStatusNormal() -> {
                "privateCall_Half"
            }
            priceType == GoldCoinConfig.instance.getStatusNone() -> {
                "privateCall"
            }
            priceType == GoldCoinConfig.instance.getStatusDone() -> {
                "matchCall"
            }
            priceType == GoldCoinConfig.instance.getStatusPending() -> {
                "tryCall"
            }
            priceType == GoldCoinConfig.instance.getStatusExpired() -> {
                "free"
            }

            else -> {
                "unKnow"
            }
        }

    }

    /**
     * A non-private call is "match" whatever isTry is. For example, (true, true) gives "try_call",
     * (true, false) gives "private_call" and (false, true) gives "match". The empty default is
     * never returned.
     */
    fun getCallType(bPrivate: Boolean, isTry: Boolean): String {
        var type = ""
        if (bPrivate && isTry) {
            type = "try_call"
        } else if (bPrivate) {
            type = "private_call"
        } else if (!bPrivate) {
            type = "match"
        }
        return type

    }

    /**
     * A user for whom hasCountD0 holds always accepts. Otherwise acceptance is decided by the
     * random draw and the stored preferred gender.
     */
    fun shouldAcceptCall(): Boolean {
        if (hasCountD0(WeloUserInfoRepository.userInfoLiveData.value)) {
            return true

        }
        var shouldAccept = false
        var random = Random.nextInt(minRandomValue, maxRandomValue)
        val preferGender = WeloUserinfoDB.create().currentQuickDataPreferGender

        // The comparison is inclusive. With a probability constant of 30, draws from 0 to 30
        // accept, which is 31 out of 100 outcomes. A preferred gender other than 1, 2 or 3 never
        // accepts.
        shouldAccept = when (preferGender) {
            1, 2 -> {
                random <= Constants.quickDataRobotAcceptOnePriceProbablity
            }
            3 -> {
                random <= Constants.quickDataRobotAcceptFreeProbablity
            }
            else -> {
                false
            }
        }
        Timber.d("$TAG , random : $random ,shouldAccept : $shouldAccept" + ArchUtils.instance.getLogSuffix(null))
        return shouldAccept
    }

    /**
     * 如果已到达取主播转化漏斗的C0阶段 或取用户转换漏斗 D0 阶段，则在通话结束后从userinfo接口拉取新数据
     */
    fun deductCallCoinAndRefresh(isFreeMatchingCall: Boolean) {

        // The UserInfo sent to the server carries only freeGuideCount. Other fields stay at their
        // defaults.
        var shouldDecrease = false
        val userInfo = UserInfo()
        val currentUser = WeloUserInfoRepository.userInfoLiveData.value


        // Decrements only after a free matching call made by a D0 user, for example from 3 to 2.
        // The user is re-pulled only if the update succeeds, and errors are ignored.
        if (currentUser != null && hasCountD0(currentUser) && isFreeMatchingCall) {
            userInfo.freeGuideCount = currentUser.freeGuideCount - 1
            shouldDecrease = true
        }



        if (shouldDecrease) {
            NetworkRepository.updateUserInfo(userInfo = userInfo, success = {
                WeloUserInfoRepository.forcePullUserInfo()
            }, error = {

            })

        }

        /**
         * 主播漏斗转换C阶段的用户
         * 在完成一次通话后拉取用户新数据
         */
        if (hasCountC0(WeloUserInfoRepository.userInfoLiveData.value)) {
            // This check is separate from the D0 branch and reads the live data again, so one call
            // can trigger two pulls when both conditions hold.
            WeloUserInfoRepository.forcePullUserInfo()
        }

    }


    /**
     * Delegates to ChatHelper.getVideoCallPayType with true as the third argument and the caller's
     * isMatching flag.
     */
    fun getCallPrice(isTry: Boolean, isMatching: Boolean, targetUser: UserInfo): Int {

        val price =
            ChatHelper.getVideoCallPayType(isTry, targetUser, true, isMatching)
        return price
    }

    /**
     * The overload for non-matching calls passes needPay in the first position and false for both
     * trailing flags.
     */
    fun getCallPrice(needPay: Boolean, targetUser: UserInfo): Int {

        val price =
            ChatHelper.getVideoCallPayType(needPay, targetUser, false, false)
        return price
    }

    //call statistics reporting
    fun upVideoCallEvent(
        statType: Int, callerUid: Int, priceType: Int,
        callType: String, callDuration: Int, callPager: String, reporterIsOwner: Boolean
    ) {
        // Falls back to 0 when no user is loaded, so the report would then carry uid 0.
        val myUid = WeloUserInfoRepository.userInfoLiveData.value?.uid ?: 0
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 构建 Protobuf 请求对象
                val request = QuickVoiceStatReq().apply {
                    this.statType = statType
                    // When the reporter owns the call, the current user is the requester and
                    // callerUid is the acknowledger. Otherwise the two ids swap places.
                    reqUid = if (reporterIsOwner) myUid else callerUid
                    ackUid = if (reporterIsOwner) callerUid else myUid
                    chargeType = getPriceTypeName(priceType)
                    this.callType = callType
                    identify = WeloUserInfoRepository.userInfoLiveData.value.getUserTypeLabel()
                    this.callDuration = callDuration
                    // Appends the current time in seconds to the page label, for example "match
                    // <--> timer =1700000000".
                    this.callPage =
                        "$callPager  <--> timer =${System.currentTimeMillis() / 1000}"
                    setVersion(AppConfig.versionName.toString())
                }.let { it.checksum(it.getDefaultCheckSumInfo()) }

                // 发送请求并获取结果
                runBlocking {
                    // runBlocking holds the IO thread until send returns. A response that is not a
                    // QuickVoiceStatAck fails the cast and is handled by the catch.
                    val response =
                        NetworkManager.httpProtoApi2.send(request) as QuickVoiceStatAck

                    ResponseHandler.handleResponse(response)
                }

            } catch (e: Exception) {
                Timber.d(e, "processProtoResponse ")
                // Failures go to the same ResponseHandler as successful responses, after being
                // logged.
                ResponseHandler.handleResponse(e)
            }
        }
    }
    /**
     * An online target on a video call gets the fixed value 90000. Otherwise matching calls use
     * the one-to-one timeout and all other calls use the general timeout. The value is stored in
     * shared state on TRTCAudioCallImpl, so it applies to whichever call reads it next.
     */
    fun setCallTimeout(targetUid: Int, callType: Int, isMatching: Boolean){
        if (ChatHelper.isOnlineUid(targetUid) &&
            callType == IMRTCVideoCallFragment.videoCallCode
        ) {
            TRTCAudioCallImpl.callTimeout = 90000.toLong()

        } else {
            if (isMatching) {
                TRTCAudioCallImpl.callTimeout = Constants.videoCallTimeout1to1.toLong()
            } else {
                TRTCAudioCallImpl.callTimeout = Constants.videoCallTimeout.toLong()

            }

        }
    }

    /**
     * Returns without doing anything when the user is not an anchor, including when no user is
     * loaded.
     */
    fun reportCallState(
        state: Int,
        callType: Int,

        callingTime: String = "",
        duration: Int = 0,
    ) {
        if (!WeloUserInfoRepository.userInfoLiveData.value.isAnchor()) {
            return
        }

        // State 200 is reported only for video calls. States 201 to 204 are reported for any call
        // type, and any other state sends nothing. The success callbacks are empty.
        when (state) {

            200 -> {
                //只反馈视频通话
                if (callType == IMRTCVideoCallFragment.videoCallCode) {
                    NetworkRepository.sendStat(
                        state, callingTime, duration, {

                        }
                    )
                }
            }
            201,
            202,
            203,
            204 -> {

                NetworkRepository.sendStat(
                    state, callingTime, duration, {

                    }
                )

            }
            else -> {

            }
        }
    }

    /**
     * Returns the charge computed from priceType and calltime, which the private-call branches
     * treat as seconds with one rate unit per 60.
     */
    fun calculateCallCharge(priceType: Int, calltime: Int): Int {

        Timber.d("$TAG , priceType = $priceType , calltime = $calltime" + ArchUtils.instance.getLogSuffix(null))

        when (priceType) {

            /**
             * 私人通话
             */
            GoldCoinConfig.instance.getStatusNone() -> {
                // The ranges overlap at anchorMoney, and the first range wins, so a call exactly
                // anchorMoney long is free. Above 60 only whole minutes count: 150 gives 2 times
                // the rate. A negative time falls to the last branch, where the integer division
                // yields 0.
                if (calltime in 0..Constants.anchorMoney) {
                    return 0

                } else if (calltime in Constants.anchorMoney..60) {
                    return GoldCoinConfig.instance.getCallType()

                } else {
                    return ((calltime) / 60) * GoldCoinConfig.instance.getCallType()

                }


            }
            /**
             * 半价私人通话
             */
            GoldCoinConfig.instance.getStatusNormal() -> {
                // Same tiers as the private call but priced with getBuyPrice. For example, 130
                // gives 2 times the buy price.
                if (calltime in 0..Constants.anchorMoney) {
                    return 0

                } else if (calltime in Constants.anchorMoney..60) {
                    return GoldCoinConfig.instance.getBuyPrice()

                } else {
                    var a = ((calltime) / 60) * GoldCoinConfig.instance.getBuyPrice()
                    return a

                }


            }
            /**
             * 试用通话，通话时长达到有效时长才有收益
             */
            GoldCoinConfig.instance.getStatusPending() -> {
                // A trial call earns a single fixed amount once it reaches the valid time, no
                // matter how much longer it runs.
                if (calltime >= Constants.TrialCallValidTime) {
                    return Constants.TrialCallEarnMoney
                } else
                    return 0

            }
            /**
             * 匹配通话，按通话时长区间结算
             */
            GoldCoinConfig.instance.getStatusDone() -> {
                // Tiers: 0 to 27 earns nothing, 28 to 34 earns the valid-call amount, and 35 to
                // 120 earns one unit M. Past 120 the call earns 2M plus M for each whole minute
                // beyond 120. So 121 gives 2M, and 250 gives 2M + (130/60)M = 4M.
                if (calltime in 0..27) {
                    return 0
                } else if (calltime in 28..34) {
                    return Constants.MatchCallVaildEarnMoney
                } else if (calltime in 35..120) {
                    return Constants.MatchCallEarnMoney
                } else {
                    return Constants.MatchCallEarnMoney * 2 + (calltime - 120) / 60 * Constants.MatchCallEarnMoney

                }

            }

            /**
             * 免费通话，无收入
             */
            GoldCoinConfig.instance.getStatusExpired() -> {
                // Free calls, and any unrecognised price type below, earn nothing.
                return 0

            }
            else -> {
                return 0


            }
        }


    }

}
