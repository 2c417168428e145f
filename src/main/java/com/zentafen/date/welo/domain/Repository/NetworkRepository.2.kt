package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.netmdule.response.YingPayResult
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.network.converter.getDefaultCheckSumInfo
import com.zentafen.date.welo.base.location.WeloLocationData
import com.zentafen.date.welo.presentation.billing.data.RockyPayOrderResult
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.find.bean.RankListInfo
import com.zentafen.date.welo.presentation.find.bean.VideoInfo
import com.rentavik.architecture.common.threading.lanuchPost
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.weloapps.protocol.DiamondRecord
import com.rentavik.weloapps.protocol.GetGeoPlaceAck
import com.rentavik.weloapps.protocol.GetGeoPlaceReq
import com.rentavik.weloapps.protocol.GetGoldBalanceReq
import com.rentavik.weloapps.protocol.UserGift
import com.rentavik.weloapps.protocol.UserInfo
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Every call below builds its request inside GlobalScope.launch on Dispatchers.IO and returns at
 * once. The work is not tied to any screen's lifecycle, so a callback can arrive after its caller
 * is gone.
 */
object NetworkRepository {
    @JvmStatic
    fun getDiscoverUserList(
        success: (datas: List<CardInfo>) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetDiscoverUserListReq()
            // In every request here, the checksum is set after all other fields and is given the
            // filled request. Keep any new setter above this call.
            req.setChecksum(getDefaultCheckSumInfo(req))
            processDiscoverUserListProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun getTimSign(
        success: (sign: String) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetTimSignReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processTimSignProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun quickVoiceMatchEnd(success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = QuickVoiceMatchEndReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processQuickVoiceMatchEndProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun getFirebaseCustomToken(
        success: (token: String) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetFirebaseCustomTokenReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processFirebaseCustomTokenProtoResponse(req, success, error)
        }
    }

    /**
     * Both callbacks default to no-ops, so callers may fire this and ignore the outcome.
     */
    @JvmStatic
    fun quitQuickVoiceMatchWait(
        success: () -> Unit = {},
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = QuitQuickVoiceMatchWaitReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processQuitQuickVoiceMatchWaitProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun getRandomUserList(success: (uids: List<UserInfo>) -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetRandomUserListReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processRandomUserListProtoResponse(req, success, error)
        }
    }


    @JvmStatic
    fun getVideoUserList(
        success: (datas: List<VideoInfo>) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetVideoUserListReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processVideoUserListProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun getWealthNotifyUsers(
        success: (uids: List<Int>) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetWealthNotifyUsersReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processWealthNotifyUsersProtoResponse(req, success, error)
        }

    }

    @JvmStatic
    fun quickVoiceEnd(
        success: (remain_len: Int) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = QuickVoiceEndReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processQuickVoiceEndProtoResponse(req, success, error)
        }

    }

    @JvmStatic
    fun quickVoiceHeartbeat(
        success: (remain_len: Int) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = QuickVoiceHeartbeatReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processQuickVoiceHeartbeatResponse(req, success, error)
        }
    }

    @JvmStatic
    fun quickVoiceMatchWait(
        success: (continue_wait: Boolean) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = QuickVoiceMatchWaitReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processQuickVoiceMatchWaitResponse(req, success, error)
        }
    }


    @JvmStatic
    fun likeSomeone(
        uid: Int,
        expire_time: Int,
        success: (pair_count: Int) -> Unit = {},
        error: () -> Unit = {},
        super_like_limt: () -> Unit = {},
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = LikeSomeoneReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            // The arguments are positional and do not follow this method's own parameter order:
            // super_like_limt comes before error. Keep that order if either signature changes.
            processLikeSomeoneProtoResponse(
                req,
                uid,
                expire_time,
                success,
                super_like_limt,
                error
            )
        }
    }


    @JvmStatic
    fun getUserList(
        uid: Int,
        success: (data: UserInfo) -> Unit,
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetUserListReq()
            // The single uid is wrapped in a one-element list for the request, so the success
            // callback is typed to receive one UserInfo.
            val uids = java.util.ArrayList<Int>()
            uids.add(uid)
            req.setUids(uids)
            // The request source is always "all" for this lookup.
            req.setSource("all")
            req.setChecksum(getDefaultCheckSumInfo(req))
            processUserListProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun setValidDiamonds(uid: Int, success: (money: Int) -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = SetValidDiamondsReq()
            req.setUid(uid)
            req.setChecksum(getDefaultCheckSumInfo(req))
            processSetValidDiamondsProtoResponse(req, success, error)
        }
    }

    /**
     * Both callbacks default to no-ops, like quitQuickVoiceMatchWait.
     */
    @JvmStatic
    fun quickVoiceMatchWaitHeart(
        success: () -> Unit = {},
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = QuickVoiceMatchWaitHeartReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processQuickVoiceMatchWaitHeartProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun submitHostApply(uid: Int, success: (money: Int) -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = SubmitHostApplyReq()
            req.setUid(uid)
            req.setChecksum(getDefaultCheckSumInfo(req))
            processSubmitHostApplyProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun getFreeGiftToHostList(success: (gift_users: List<UserInfo>) -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetFreeGiftToHostListReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processGetFreeGiftToHostListProtoResponse(req, success, error)
        }
    }


    @JvmStatic
    fun updateUserDevice(success: () -> Unit, error: () -> Unit = {}) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = UpdateUserDeviceReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processUpdateUserDeviceProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun updateGoldBalance() {
        GlobalScope.launch(Dispatchers.IO) {
            // This method takes no callbacks. Failures, including thrown exceptions, are folded
            // into resp by handleException.
            val resp = try {
                val req = GetGoldBalanceReq()
                req.setChecksum(getDefaultCheckSumInfo(req))
                runBlocking { processGoldBalanceProtoResponse(req) }
            } catch (e: Exception) {
                Timber.e(e, "processProtoResponse ")
                ResponseHandler.handleException(e)
            }
            if (resp.state == State.FAILURE) {
                // When the balance request fails, WeloUtils.getGoldBalance(1) is posted instead.
                lanuchPost { WeloUtils.getGoldBalance(1) }
            }
        }
    }

    @JvmStatic
    fun setQuestionnaire(
        type: String,
        text: String,
        success: () -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = SetQuestionnaireReq()
            req.setQuestionnaireType(type)
            req.setQuestionnaireText(text)
            req.setChecksum(getDefaultCheckSumInfo(req))
            processSetQuestionnaireProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun useBoost(success: () -> Unit, error: () -> Unit, boost_limit: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = UseBoostReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            // error is passed by name because boost_limit sits before it in the called function.
            processUseBoostProtoResponse(req, success, boost_limit, error = error)
        }
    }

    @JvmStatic
    fun getIPPlace(success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetRegionPlaceReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processGetRegionPlaceProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun reportUser(uid: Int, reason: String, success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = ReportUserReq()
            req.setTargetUid(uid)
            req.setChecksum(getDefaultCheckSumInfo(req))
            processReportUserProtoResponse(req, reason, success, error)
        }
    }

    /**
     * Runs on the calling thread and blocks it in runBlocking until the ack arrives, so call it
     * only from a background thread. Each callback is posted with lanuchPost rather than invoked
     * directly.
     */
    @JvmStatic
    fun getGeoPlaceWithoutIOThread(
        locX: Double,
        locY: Double,
        detail: Int,
        success: (locationData: WeloLocationData) -> Unit,
        error: () -> Unit = {},
    ) {
        val resp = try {
            val req = GetGeoPlaceReq()
            var language: String = WeloRemoteConfigRepository.getLanguageCode()
            // The request language is limited to "en" or "pt"; any other code, including an empty
            // one, is sent as "en".
            if (language != "en" && language != "pt") {
                language = "en"
            }
            req.setLanguage(language)
            // Coordinates go out as fixed-point integers: degrees times 10000, truncated toward
            // zero. For example, 12.34567 becomes 123456 and -12.34567 becomes -123456. The full
            // range of 180 degrees gives 1,800,000, well within Int. A NaN input becomes 0.
            req.setLocX((10000.0 * locX).toInt())
            req.setLocY((10000.0 * locY).toInt())
            req.setDetail(detail)
            req.setChecksum(getDefaultCheckSumInfo(req))
            runBlocking {
                val ack = NetworkManager.getProtoService().request(req) as GetGeoPlaceAck
                // A result of 1 posts success. 0, 2 and 9 post error. Any other code posts neither
                // from here and relies on the FAILURE check below.
                when (ack.result) {
                    1 -> {
                        val locationData = WeloLocationData()
                        // The stored lat and lng use the same scaling as the request, so the
                        // result is already in the form updateUserinfoLocation sends. lat comes
                        // from locY and lng from locX.
                        locationData.lat = (locY * 10000.0).toInt()
                        locationData.lng = (locX * 10000.0).toInt()
                        locationData.province = ack.province
                        locationData.detail = ack.detail
                        locationData.country = ack.country
                        locationData.city = ack.city
                        lanuchPost { success(locationData) }
                    }
                    // result codes 0, 2 and 9 report a failure
                    0, 2, 9 -> lanuchPost { error() }
                }
                // The handled ack becomes the value of runBlocking and so of resp. The state check
                // after the catch reads it.
                ResponseHandler.handleResponse(ack)
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        if (resp.state == State.FAILURE) {
            lanuchPost { error() }
        }
    }


    /**
     * This has no callbacks, so the caller gets no report of success or failure.
     */
    fun updateUserinfoLocation(uid: Int, locationInfo: WeloLocationData) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = UpdateUserLocationReq()
            req.setUid(uid)
            // Longitude goes in LocX and latitude in LocY, matching getGeoPlaceWithoutIOThread.
            // Both are expected in the ×10000 integer form.
            req.setLocX(locationInfo.lng)
            req.setLocY(locationInfo.lat)
            req.setLocDetail(locationInfo.detail)
            req.setChecksum(getDefaultCheckSumInfo(req))
            processUpdateUserInfoProtoResponse(req)
        }

    }

    @JvmStatic
    fun quickVoiceMatch(
        openid: Int,
        strategy: Int,
        is_stranger: Boolean,
        is_private: Boolean,
        success: (user_gender: Int) -> Unit,
        error: () -> Unit,
        nomatch: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = QuickVoiceMatchReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processQuickVoiceMatchProtoResponse(
                req,
                openid,
                strategy,
                is_stranger,
                is_private,
                success,
                error,
                nomatch
            )
        }
    }

    @JvmStatic
    fun quickVoiceStart(
        match_id: Int,
        callType: String,
        success: (call_id: Int) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = QuickVoiceStartReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processQuickVoiceStartProtoResponse(req, match_id, callType, success, error)
        }
    }


    @JvmStatic
    fun updateUserInfo(userInfo: UserInfo, success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = UpdateUserInfoReq()
            req.setUserInfo(userInfo)
            req.setChecksum(getDefaultCheckSumInfo(req))
            processUpdateUserInfoProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun checkPayResult(
        typeId: Int,
        channelId: Int,
        receipt: String,
        goodsID: String,
        transactionId: String,
        success: (retry_cnt: Int) -> Unit,
        error: () -> Unit = {},
        max_retry: Int = 0,
        maxCount: Int = 0,
        orderOver: (retry_cnt: Int) -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = CheckPayResultReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            // max_retry is passed before receipt, and orderOver before error, which differs from
            // this method's parameter order. The positions must match the called function.
            processCheckPayResultProtoResponse(
                req,
                typeId,
                channelId,
                max_retry,
                receipt,
                goodsID,
                transactionId,
                maxCount,
                success,
                orderOver,
                error
            )
        }
    }

    @JvmStatic
    fun goldPay(
        goodsID: String,
        type: String,
        payMode: Int = -1,
        placement: Int = 1,
        timestamp: Int = (System.currentTimeMillis() / 1000).toInt(),
        success: (orderID: Int) -> Unit,
        error: () -> Unit = {},
        isOfficial: Boolean = false,
        obj: String = "",
        isConsumable: Boolean = true,
        lackAmount: () -> Unit = {},
        coinPayId: (orderID: Int) -> Unit = {},
        app_id: Int = -1,
        diamonsAddCounts: (diamonds: Int) -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val request = GoldPayReq()
            request.setChannels(type)
            request.setPName(goodsID)
            request.setTs(timestamp)
            request.setIsConsumable(isConsumable)
            request.setAppGoodsPrice(app_id)
            request.setPayMode(payMode)
            request.setAppId(obj)
            request.setPlacement(placement)
            request.setIsOfficial(isOfficial)
            request.setChecksum(getDefaultCheckSumInfo(request))
            // The callback order here (success, coinPayId, diamonsAddCounts, lackAmount, error)
            // differs from the parameter list and must match the called function.
            processGoldPayProtoResponse(
                request,
                success,
                coinPayId,
                diamonsAddCounts,
                lackAmount,
                error
            )

        }

    }

    @JvmStatic
    fun getSubscription(
        success: (subscription: String) -> Unit,
        noSubscribe: () -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetSubscriptionReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processGetSubscriptionProtoResponse(req, success, noSubscribe, error)
        }
    }

    @JvmStatic
    fun closeSubscription(success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = CloseSubscriptionReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processCloseSubscriptionProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun setCardInfo(
        cardInfo: Map<String, String>,
        success: () -> Unit,
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = SetCardInfoReq()
            // The map is sent as one JSON object string built by Gson. An empty map becomes "{}".
            val card_json = com.google.gson.Gson().toJson(cardInfo)
            req.setCardJson(card_json)
            req.setChecksum(getDefaultCheckSumInfo(req))
            processSetCardInfoProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun getClientIp(success: (ipAddress: String) -> Unit, error: () -> Unit = {}) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetClientIPReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processGetClientIPProtoResponse(req, success, error)
        }

    }

    @JvmStatic
    fun copyFile(from: String, to: String, success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = CopyFileReq()
            req.setFrom(from)
            req.setTo(to)
            req.setChecksum(getDefaultCheckSumInfo(req))
            processCopyFileProtoResponse(req, success, error)
        }

    }

    @JvmStatic
    fun getUserGifts(
        uids: String,
        success: (datas: List<UserGift>) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetUserGiftsReq()
            // The uids string is sent as given in the source field. No splitting or checks happen
            // here.
            req.setSource(uids)
            req.setChecksum(getDefaultCheckSumInfo(req))
            processUserGiftsProtoResponse(req, success, error)
        }
    }


    @JvmStatic
    fun getDiamond(
        type: Int = 0,
        success: (diamond: Int) -> Unit,
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val request = GetDiamondReq()
            // type defaults to 0 and is the only field set before the checksum.
            request.setType(type)
            request.setChecksum(getDefaultCheckSumInfo(request))
            processGetDiamondProtoResponse(request, success, error)
        }
    }

    @JvmStatic
    fun getDiamondRecord(
        success: (diamondRecords: List<DiamondRecord>, users: List<UserInfo>) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val request = GetDiamondRecordReq()
            request.setChecksum(getDefaultCheckSumInfo(request))
            processGetDiamondRecordProtoResponse(request, success, error)
        }
    }

    @JvmStatic
    fun sendStat(
        subject: Int,
        value: String = "",
        target_uid: Int = 0,
        success: () -> Unit,
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val request = StatReq()
            // value defaults to "" and target_uid to 0 when the caller gives none.
            request.setSubject(subject)
            request.setTargetUid(target_uid)
            request.setValue(value)
            request.setChecksum(getDefaultCheckSumInfo(request))
            processStatProtoResponse(request, success, error)
        }
    }

    /**
     * expire_time defaults to -1 when the caller gives none.
     */
    @JvmStatic
    fun getMatchRecommend(
        expire_time: Int = -1,
        exclude_uids: List<Int>? = null,
        success: (datas: List<UserInfo>) -> Unit,
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = GetMatchRecommendReq()
            req.setExpireTime(expire_time)
            // exclude_uids defaults to null and is passed on as null, not as an empty list.
            req.setExcludeUids(exclude_uids)
            req.setChecksum(getDefaultCheckSumInfo(req))
            processMatchRecommendResponse(req, success, error)
        }
    }

    @JvmStatic
    fun refuseQuickVoiceMatch(accept: Boolean, match_id: Int, success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = RefuseQuickVoiceMatchReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            refuseQuickVoiceMatchResponse(req, accept, match_id, success, error)
        }
    }

    @JvmStatic
    fun getRankingList(
        success: (volumeListInfos: List<RankListInfo>, flowListInfos: List<RankListInfo>, userVolumeRanking: Int) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val request = GetRankListReq()
            request.setChecksum(getDefaultCheckSumInfo(request))
            processGetRankListProtoResponse(request, success, error)
        }
    }

    @JvmStatic
    fun createOrder(
        amount: String,
        sku: String,
        currencyCode: String,
        success: (RockyPayOrderResult: RockyPayOrderResult) -> Unit,
        error: () -> Unit
    ) {
        // Unlike the other calls here, no request object or checksum is built at this level; all
        // three values go straight to processCreateResp.
        GlobalScope.launch(Dispatchers.IO) {
            processCreateResp(amount, sku, currencyCode, success, error)
        }
    }

    /**
     * This is fire-and-forget with no callbacks, so a failed heartbeat is not reported to the
     * caller.
     */
    fun sendHeartbeat() {
        GlobalScope.launch(Dispatchers.IO) {
            val req = HeartbeatReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processHeartbeatProtoResponse(req)
        }
    }

    /**
     * The url default is read from ServerEndpoints on each call, not fixed when the object loads.
     */
    fun requestYingPay(
        map: Map<String, String>,
        success: (result: YingPayResult) -> Unit,
        error: () -> Unit = {},
        url: String = ServerEndpoints.getOnlinePayByWinUrl()
    ) {
        Timber.e("yingPay :  " + map.toString() + ArchUtils.getInstance().toJson(null))
        GlobalScope.launch(Dispatchers.IO) {
            processRequestYingPay(url, map, success, error)
        }
    }
}
