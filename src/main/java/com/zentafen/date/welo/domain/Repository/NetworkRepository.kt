/*
 * Sends the app's server requests for discovery, voice matching, payments, diamonds, location and
 * profile data, and hands results back through success and error callbacks. Most public methods
 * launch a coroutine on GlobalScope with Dispatchers.IO, return at once, and pass their arguments
 * and callbacks to a request helper or processor object. The request bodies written out here build
 * a request packet, attach a checksum from getDefaultCheckSumInfo, send it through NetworkManager
 * and branch on the ack's result code. Thrown exceptions are logged and turned into a Resource by
 * ResponseHandler.handleException, and a FAILURE state posts the error callback through
 * lanuchPost. The object holds no fields of its own, so its methods can be called in any order.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.netmdule.response.YingPayResult
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.zentafen.date.welo.base.location.WeloLocationData
import com.zentafen.date.welo.presentation.billing.data.RockyPayOrderResult
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.find.bean.RankListInfo
import com.zentafen.date.welo.presentation.find.bean.VideoInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.rentavik.weloapps.protocol.getRandomUserList as randomUserListReq
import timber.log.Timber

object NetworkRepository {
    @JvmStatic
    fun getDiscoverUserList(
        success: (datas: List<CardInfo>) -> Unit,
        error: () -> Unit
    ) {
        // The Job returned by launch is dropped, so callers cannot cancel or await the request and
        // learn of its outcome only through the callbacks; GlobalScope also means the request
        // outlives any screen that started it.
        GlobalScope.launch(Dispatchers.IO) {
            // The processor hands back a list of unknown element type, and filterIsInstance keeps
            // only CardInfo items: a list of three cards and one other object reaches success with
            // three entries. The same error callback is given both to the processor and to the
            // fetch call.
            fetchDisCoverUserList(DiscoverUserListProcessor({ success(it.filterIsInstance<CardInfo>()) }, error), error)
        }
    }

    @JvmStatic
    fun getTimSign(
        success: (sign: String) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            fetchTimSign(TimSignProcessor(success, error), error)
        }
    }

    @JvmStatic
    fun quickVoiceMatchEnd(success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            QuickVoiceMatchEndWork(success, error).run()
        }
    }

    @JvmStatic
    fun getFirebaseCustomToken(
        success: (token: String) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The request object reports its value untyped, so the token is cast to String here
            // before success sees it.
            NetworkRepositoryGetFirebaseCustomTokenReq({ success(it as String) }, error).invokeSuspend()
        }
    }

    @JvmStatic
    fun quitQuickVoiceMatchWait(
        success: () -> Unit = {},
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // Both callbacks default to no-ops, so a caller may send this request without
            // listening for the outcome.
            QuitQuickVoiceMatchWaitCoroutine(success, error)()
        }
    }

    @JvmStatic
    fun getRandomUserList(success: (uids: List<UserInfo>) -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // Calls the protocol's getRandomUserList through the import alias randomUserListReq,
            // which keeps it apart from this method of the same name; the result is then filtered
            // down to UserInfo items.
            randomUserListReq({ success(it.filterIsInstance<UserInfo>()) }, error)
        }
    }


    @JvmStatic
    fun getVideoUserList(
        success: (datas: List<VideoInfo>) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The coroutine object is invoked with the launching CoroutineScope as its argument,
            // and its third constructor argument is passed as null.
            GetVideoUserListReqCoroutine(success, error, null)(this)
        }
    }

    @JvmStatic
    fun getWealthNotifyUsers(
        success: (uids: List<Int>) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // Follows the same pattern as getVideoUserList, but success receives a list of Int
            // uids.
            GetWealthNotifyUsersReqCoroutine(success, error, null)(this)
        }

    }

    @JvmStatic
    fun quickVoiceEnd(
        success: (remain_len: Int) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            QuickVoiceEndWork(success, error).run()
        }

    }

    @JvmStatic
    fun quickVoiceHeartbeat(
        success: (remain_len: Int) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // Like quickVoiceEnd, this runs a Work object synchronously inside the IO coroutine
            // through run() and reports an Int named remain_len to success.
            QuickVoiceHeartbeatWork(success, error).run()
        }
    }

    @JvmStatic
    fun quickVoiceMatchWait(
        success: (continue_wait: Boolean) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The raw reply is handed to QuickVoiceMatchWaitResultDispatcher together with a
            // NetworkRepositoryQuickVoiceMatchWait that wraps both callbacks; the request's own
            // error path calls error directly.
            quickVoiceMatchWaitReq({ QuickVoiceMatchWaitResultDispatcher(it, NetworkRepositoryQuickVoiceMatchWait(success, error)).invoke() }, error)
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
        // The coroutine takes super_like_limt before error, the reverse of this method's parameter
        // order, so keep that order when editing either side.
        GlobalScope.launch(Dispatchers.IO) {
            // expire_time is the like type (0 dislike, 1 like, 2 superlike).
            LikeSomeoneCoroutine(uid, expire_time, success, super_like_limt, error)()
        }
    }


    @JvmStatic
    fun getUserList(
        uid: Int,
        success: (data: UserInfo) -> Unit,
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The single uid is looked up with the source "all".
            GetUserListCoroutine(uid, success, error, null)(this)
        }
    }

    @JvmStatic
    fun setValidDiamonds(uid: Int, success: (money: Int) -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // The uid parameter goes into the request's id field; on result 1 success receives the
            // ack's diamondAdd value.
            setValidDiamondsReq(uid, success, error)
        }
    }

    @JvmStatic
    fun quickVoiceMatchWaitHeart(
        success: () -> Unit = {},
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            quickVoiceMatchWaitHeartReq(success, error)
        }
    }

    @JvmStatic
    fun submitHostApply(uid: Int, success: (money: Int) -> Unit, error: () -> Unit) {
        // The reply is cast to ResultAmountResponse before it reaches
        // SubmitHostApplySuccessCallback, and the callbacks reach it wrapped in
        // SubmitHostApplyProcessor.
        GlobalScope.launch(Dispatchers.IO) {
            // uid is the diamond time the application is for.
            SubmitHostApplyBlock(uid, { SubmitHostApplySuccessCallback(it as ResultAmountResponse, SubmitHostApplyProcessor(success, error)).invoke() }, error).invoke()
        }
    }

    @JvmStatic
    fun getFreeGiftToHostList(success: (gift_users: List<UserInfo>) -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // The reply arrives untyped, is treated as a List of unknown elements and is filtered
            // to UserInfo, so any other entries are dropped without notice.
            NetworkRepositoryGetFreeGiftToHostListReq({ success((it as List<*>).filterIsInstance<UserInfo>()) }, error).invokeSuspend()
        }
    }


    @JvmStatic
    fun updateUserDevice(success: () -> Unit, error: () -> Unit = {}) {
        GlobalScope.launch(Dispatchers.IO) {
            UpdateUserDeviceReqBlock(success, error)()
        }
    }

    @JvmStatic
    fun updateGoldBalance() {
        GlobalScope.launch(Dispatchers.IO) {
            // The try is an expression: resp is either the Resource from fetchGoldBalance or,
            // after any Exception is logged, the Resource built by handleException.
            val resp = try {
                val req = GetGoldBalanceReq()
                req.setChecksum(getDefaultCheckSumInfo(req))
                // runBlocking bridges the suspend fetchGoldBalance into this block, holding the IO
                // worker thread until it completes.
                runBlocking { fetchGoldBalance(req) }
            } catch (e: Exception) {
                Timber.e(e, "processProtoResponse ")
                ResponseHandler.handleException(e)
            }
            if (resp.state == State.FAILURE) {
                // When the balance request fails, the balance's own failure action is posted.
                lanuchPost(callback = NoOpActionGoldB)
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
            setQuestionnaireReq(type, text, success, error)
        }
    }

    @JvmStatic
    fun useBoost(success: () -> Unit, error: () -> Unit, boost_limit: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // UseBoostCoroutine takes boost_limit before error, again swapped against this
            // method's parameter list.
            UseBoostCoroutine(success, boost_limit, error).invokeSuspend()
        }
    }

    @JvmStatic
    fun getIPPlace(success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // The request packet is built and its checksum attached here, before
            // processGetRegionPlaceProtoResponse runs it under runRequest.
            val req = GetRegionPlaceReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processGetRegionPlaceProtoResponse(req, success, error)
        }
    }

    @JvmStatic
    fun reportUser(uid: Int, reason: String, success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = ReportUserReq()
            // Only the target uid is set before the checksum; the reason string is attached later
            // inside processReportUserProtoResponse.
            req.setTargetUid(uid)
            req.setChecksum(getDefaultCheckSumInfo(req))
            processReportUserProtoResponse(req, reason, success, error)
        }
    }

    @JvmStatic
    fun getGeoPlaceWithoutIOThread(
        locX: Double,
        locY: Double,
        detail: Int,
        success: (locationData: WeloLocationData) -> Unit,
        error: () -> Unit = {},
    ) {
        // Nothing here switches threads: runBlocking waits for the reply on whichever thread
        // called, so the caller picks the thread and stays blocked until the reply arrives.
        val resp = try {
            val req = GetGeoPlaceReq()
            var language: String = WeloRemoteConfigRepository.getLanguageCode()
            // Only en and pt are sent as they are; any other code, for example es, is replaced by
            // en.
            if (language != "en" && language != "pt") {
                language = "en"
            }
            req.setLanguage(language)
            // Coordinates are sent as fixed-point ints with four decimal places, truncated toward
            // zero: locX 116.40739 becomes 1164073 and locY -23.55052 becomes -235505.
            req.setLocX((10000.0 * locX).toInt())
            req.setLocY((10000.0 * locY).toInt())
            req.setDetail(detail)
            req.setChecksum(getDefaultCheckSumInfo(req))
            runBlocking {
                val ack = NetworkManager.getHttpProtoApi2().send(req) as GetGeoPlaceAck
                when (ack.result) {
                    1 -> {
                        val locationData = WeloLocationData()
                        // lat is rebuilt from locY and lng from locX with the same scaling, so the
                        // stored values match what was sent and locY is treated as latitude.
                        locationData.lat = (locY * 10000.0).toInt()
                        locationData.lng = (locX * 10000.0).toInt()
                        locationData.state = ack.locState
                        locationData.detail = ack.locDetail
                        locationData.country = ack.locCountry
                        locationData.city = ack.locCity
                        // Success is posted with the filled location data; result codes other than
                        // 1, 0, 2 and 9 post neither callback from this when.
                        lanuchPost(callback = GeoPlaceSuccessCallback(locationData, success))
                    }
                    // result codes 0, 2 and 9 report a failure
                    0, 2, 9 -> lanuchPost(callback = GeoPlaceErrorCallback(GeoPlaceProcessor(success, error)))
                }
                // handleResponse runs for every result code, and its Resource becomes the value of
                // runBlocking and so of resp.
                ResponseHandler.handleResponse(ack)
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        // This check is separate from the result branch above: error is posted whenever the
        // Resource is FAILURE, including after an exception was logged and handled.
        if (resp.state == State.FAILURE) {
            lanuchPost { error() }
        }
    }


    fun updateUserinfoLocation(uid: Int, locationInfo: WeloLocationData) {
        GlobalScope.launch(Dispatchers.IO) {
            // The location was found automatically, so locManual is 0; the uid comes from UserPrefs.
            UpdateUserinfoLocationBlock(0, locationInfo)()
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
            // Note the argument order: strategy moves after is_stranger and is_private when it is
            // passed to QuickVoiceMatchWork.
            QuickVoiceMatchWork(openid, is_stranger, is_private, strategy, success, error, nomatch).run()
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
            // match_id and callType go to the request unchanged, and the reply is handed to
            // QuickVoiceStartDispatcher along with a wrapper holding both callbacks.
            QuickVoiceStartCoroutine(match_id, callType, { QuickVoiceStartDispatcher(it, NetworkRepositoryQuickVoiceStart(success, error)).invoke() }, error)()
        }
    }


    @JvmStatic
    fun updateUserInfo(userInfo: UserInfo, success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            UpdateUserInfoBlock(userInfo, success, error)()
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
        // goodsID is passed ahead of receipt, the reverse of this method's parameter order.
        GlobalScope.launch(Dispatchers.IO) {
            // Codes 6 and 10 end the order and go to orderOver; state and trade money are only sent for pay
            // type 4 and are not given here.
            checkPayResultBody(typeId, channelId, goodsID, receipt, transactionId, 0, 0,
                CheckPayResultProcessor(success, error, orderOver), error)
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
        // Arguments are reordered for the coroutine: a fixed 0 comes third, and the callbacks
        // follow in the order success, coinPayId, diamonsAddCounts, lackAmount, error.
        GlobalScope.launch(Dispatchers.IO) {
            // payMode carries the target uid, placement the count and app_id the diamonds to add.
            GoldPayReqCoroutine(goodsID, type, 0, isConsumable, payMode, placement, app_id, obj, isOfficial,
                success, coinPayId, diamonsAddCounts, lackAmount, error)()
        }

    }

    @JvmStatic
    fun getSubscription(
        success: (subscription: String) -> Unit,
        noSubscribe: () -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // run { invoke() } calls the block's invoke with the block as receiver, which is the
            // same as calling it directly.
            SubscriptionReqBlock(success, noSubscribe, error).run { invoke() }
        }
    }

    @JvmStatic
    fun closeSubscription(success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            closeSubscriptionReqBody(success, error)
        }
    }

    @JvmStatic
    fun setCardInfo(
        cardInfo: Map<String, String>,
        success: () -> Unit,
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            setCardInfoReq(cardInfo, success, error)
        }
    }

    @JvmStatic
    fun getClientIp(success: (ipAddress: String) -> Unit, error: () -> Unit = {}) {
        GlobalScope.launch(Dispatchers.IO) {
            // The raw IP reply goes to ClientIpDispatcher along with a NetworkRepositoryClientIp
            // that wraps success and error.
            getClientIpReqSuspend({ ClientIpDispatcher(it, NetworkRepositoryClientIp(success, error)).invoke() }, error)
        }

    }

    @JvmStatic
    fun copyFile(from: String, to: String, success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            copyFileReqBody(from, to, success, error)
        }

    }

    @JvmStatic
    fun getUserGifts(
        uids: String,
        success: (datas: List<UserGift>) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            UserGiftsReqBlock(uids, success, error).run { invoke() }
        }
    }


    @JvmStatic
    fun getDiamond(
        type: Int = 0,
        success: (diamond: Int) -> Unit,
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // type defaults to 0, and the untyped result is cast to Int before success receives
            // it.
            NetworkRepositoryGetDiamondReq(type, { success(it as Int) }, error).invokeSuspend()
        }
    }

    @JvmStatic
    fun getDiamondRecord(
        success: (diamondRecords: List<DiamondRecord>, users: List<UserInfo>) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The request hands back two values and only the ack is used; it goes to
            // DiamondRecordListBuilder with a handler that holds the two-list success callback.
            getDiamondRecordReqSuspend({ _, ack -> DiamondRecordListBuilder(ack, DiamondRecordReqHandler(success, error)).invoke() }, error)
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
            // value and target_uid have defaults, so a caller can send just a subject and success.
            StatReqBlock(subject, value, target_uid, success, error).invoke()
        }
    }

    @JvmStatic
    fun getMatchRecommend(
        expire_time: Int = -1,
        exclude_uids: List<Int>? = null,
        success: (datas: List<UserInfo>) -> Unit,
        error: () -> Unit = {}
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // expire_time is the preferred gender and exclude_uids the uids already shown.
            getMatchRecommendReq(expire_time, exclude_uids, { MatchRecommendSuccessCallback(it, MatchRecommendProcessor(success, error)).invoke() }, error)
        }
    }

    @JvmStatic
    fun refuseQuickVoiceMatch(accept: Boolean, match_id: Int, success: () -> Unit, error: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            RefuseQuickVoiceMatchCoroutine(accept, match_id, success, error)()
        }
    }

    @JvmStatic
    fun getRankingList(
        success: (volumeListInfos: List<RankListInfo>, flowListInfos: List<RankListInfo>, userVolumeRanking: Int) -> Unit,
        error: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The ranking reply goes to RankingListResultDispatcher with a wrapper for the
            // three-argument success callback.
            RankingListReqBlock({ RankingListResultDispatcher(it, NetworkRepositoryRankingList(success, error)).invoke() }, error).run { invoke() }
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
        // three values go straight to createOrderReqSuspend.
        GlobalScope.launch(Dispatchers.IO) {
            createOrderReqSuspend(amount, sku, currencyCode, { CreateOrderAckDispatcher(it, NetworkRepositoryCreateOrder(success, error)).invoke() }, error)
        }
    }

    /**
     * The heartbeat has no callbacks, so a failed heartbeat is only logged and passed to
     * ResponseHandler.
     */
    fun sendHeartbeat() {
        GlobalScope.launch(Dispatchers.IO) {
            val req = HeartbeatReq()
            req.setChecksum(getDefaultCheckSumInfo(req))
            processHeartbeatProtoResponse(req)
        }
    }

    fun requestYingPay(
        map: Map<String, String>,
        success: (result: YingPayResult) -> Unit,
        error: () -> Unit = {},
        url: String = ServerEndpoints.onlinePayByWinUrl
    ) {
        // The map is logged at error level before the launch, together with ArchUtils' JSON for
        // null.
        Timber.e("yingPay :  " + map.toString() + ArchUtils.getInstance().toJson(null))
        GlobalScope.launch(Dispatchers.IO) {
            // url defaults to ServerEndpoints.onlinePayByWinUrl; success receives the handler's
            // result after the non-null assertion.
            YingPayResultHandler(url, map, { success(it!!) }, error).invokeSuspend()
        }
    }

    suspend fun setCardInfoReq(map: Map<String, String>,
                               onSuccess: () -> Unit, onError: () -> Unit) {
        val response = try {
            // Each field is copied by key from the caller's map, and a missing key leaves that
            // field null. Keys are matched exactly as spelled, including the capital C in
            // Currency.
            val cardReq = SetCardInfoReq().apply {
                cardNum = map["cardnum"]
                cvv2 = map["cvv2"]
                month = map["month"]
                year = map["year"]
                // currency falls back to 1 when Currency is absent; a Currency value that is not a
                // number makes toInt throw NumberFormatException, which the catch below logs and
                // hands to handleException.
                currency = map["Currency"]?.toInt() ?: 1
                shippingFirstName = map["shippingFirstName"]
                shippingLastName = map["shippingLastName"]
                shippingEmail = map["shippingEmail"]
                shippingPhone = map["shippingPhone"]
                shippingZipcode = map["shippingZipcode"]
                shippingAddress = map["shippingAddress"]
                shippingCity = map["shippingCity"]
                shippingState = map["shippingSstate"]
                shippingCountry = map["shippingCountry"]
                firstname = map["firstname"]
                lastname = map["lastname"]
                email = map["email"]
                phone = map["phone"]
                zipcode = map["zipcode"]
                address = map["address"]
                city = map["city"]
                state = map["state"]
                country = map["country"]
                ipAddr = map["ipAddr"]
                checksum = getDefaultCheckSumInfo()
            }
            // runBlocking inside this suspend function waits for send to return. Every branch ends
            // with handleResponse(this), whose Resource becomes the value of response.
            runBlocking {
                (NetworkManager.httpProtoApi2.send(cardReq) as SetCardInfoAck).run {
                    // result 1 reports success to the caller, 0, 2 and 9 report an error
                    when (result) {
                        1 -> {
                            lanuchPost {
                                onSuccess()
                            }
                            ResponseHandler.handleResponse(this)
                        }
                        0, 2, 9 -> {
                            lanuchPost {
                                onError()
                            }
                            ResponseHandler.handleResponse(this)
                        }
                        else ->
                            ResponseHandler.handleResponse(this)
                    }
                }


            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }

        // === compares enum constants by identity, the same as == for enums; a FAILURE resource
        // posts onError here whatever the result code was.
        if (response.state === State.FAILURE) {
            lanuchPost {
                onError()
            }
        }
}

suspend fun setQuestionnaireReq(type: String, text: String,
                                onSuccess: () -> Unit, onError: () -> Unit) {
    // Same shape as setCardInfoReq: type and text are copied into the request, the checksum is
    // attached, and the ack's result code picks the callback.
    val response = try {
        val questionnaireReq = SetQuestionnaireReq().apply {
            this.type = type
            this.text = text
            checksum = getDefaultCheckSumInfo()
        }
        runBlocking {

            (NetworkManager.httpProtoApi2.send(questionnaireReq) as SetQuestionnaireAck).run {
                // Result 1 posts onSuccess, and 0, 2 and 9 post onError. Any other code posts
                // neither here, and handleResponse runs in all three branches.
                when (result) {
                    1 -> {
                        lanuchPost {
                            onSuccess()
                        }
                        ResponseHandler.handleResponse(this)
                    }
                    0, 2, 9 -> {
                        lanuchPost {
                            onError()
                        }
                        ResponseHandler.handleResponse(this)
                    }
                    else -> {

                        ResponseHandler.handleResponse(this)
                    }
                }
            }
        }

    } catch (e: Exception) {
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.handleException(e)
    }

    if (response.state === State.FAILURE) {
        lanuchPost {
            onError()
        }
    }
}


/**
 * id is the value that setValidDiamonds received as uid.
 */
suspend fun setValidDiamondsReq(id: Int, onSuccess: (diamonds: Int) -> Unit, onError: () -> Unit) {
    val response = try {
        val setValidReq = SetValidDiamondsReq().apply {
            this.id = id
            this.checksum = getDefaultCheckSumInfo()
        }
        runBlocking {

            (NetworkManager.httpProtoApi2.send(setValidReq) as SetValidDiamondsAck).run {

                when (result) {

                    1 -> {
                        lanuchPost {

                            // On result 1 the callback receives the ack's diamondAdd field.
                            onSuccess(diamondAdd)
                        }
                        ResponseHandler.handleResponse(this)
                    }
                    0, 2, 9 -> {
                        lanuchPost {

                            onError()
                        }
                        ResponseHandler.handleResponse(this)
                    }
                    else -> {

                        ResponseHandler.handleResponse(this)
                    }
                }
            }

        }
    } catch (e: Exception) {
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.handleException(e)
    }

    // As in the two functions above, a FAILURE resource from either the ack or a caught exception
    // posts onError.
    if (response.state === State.FAILURE) {
        lanuchPost {
            onError()
        }
    }

}

    /** Refreshes what depends on the user's own info once it has been pulled again. */
    fun onUserInfoChanged() {
        // Only refreshes the gold balance, and updateGoldBalance runs on its own IO coroutine, so
        // this returns at once.
        updateGoldBalance()
    }

    /** Runs one request; a thrown error or a FAILURE outcome posts error. */
    private inline fun runRequest(noinline error: () -> Unit, request: () -> Resource<*>) {
        // Because runRequest is inline, the request body runs here in the caller's frame; error is
        // noinline because it is handed on to lanuchPost as a callback rather than called in
        // place.
        val resource = try {
            request()
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        // Only the FAILURE state posts error here; success delivery is left to the request itself.
        if (resource.state == State.FAILURE) {
            lanuchPost(callback = error)
        }
    }

    private fun processGetRegionPlaceProtoResponse(req: Packet, success: () -> Unit, error: () -> Unit) =
        runRequest(error) {
            // runBlocking bridges the suspend processor into the non-suspend runRequest lambda,
            // and its Resource decides whether error is posted.
            runBlocking { NetworkRepositoryGetIPPlaceReqProcessProtoResponse(req, NetworkRepositoryGetIPPlaceReq(success, error)).invoke() }
        }

    private fun processReportUserProtoResponse(req: ReportUserReq, reason: String, success: () -> Unit, error: () -> Unit) {
        // One ReportUserHandler is shared by the failure action given to runRequest and the error
        // action given to processProtoResponse, so both failure paths go through the same handler
        // object.
        val handler = ReportUserHandler(success, error)
        // The reason is set on the request here, after reportUser has already attached the
        // checksum.
        req.setReason(reason)
        runRequest(ReportUserFailAction(handler)) {
            // The success path is a lambda that calls success directly, not through handler.
            processProtoResponse<IntResultAltRsp>(req, { success() }, { ReportUserErrorAction(handler).invoke() })
        }
    }

    private fun processHeartbeatProtoResponse(req: Packet) =
        runRequest({}) { processProtoResponse<GenericResultAck>(req, {}, {}) }
}
