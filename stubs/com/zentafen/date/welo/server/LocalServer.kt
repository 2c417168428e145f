/*
 * handle routes each exchange by method and path. A POST to /t is decoded with PacketCodec,
 * answered by answer, and the reply is encoded back; answer holds the object's lock while it reads
 * and changes the shared maps. Any exception from decoding or answering becomes a 400 whose body
 * is the exception text. answer gives each reply the request's uid unless the reply already set
 * one, and it always copies the request's msgId. A packet type it does not know gets a bare Packet
 * with uri 1000.
 */
package com.zentafen.date.welo.server

import com.rentavik.weloapps.protocol.*
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.yoyo.jni.protobuf.ProtobufJni
import com.google.gson.Gson
import com.google.gson.JsonArray
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Stand-in for the app's own servers, which cannot be had: the main server (POST /t), the file
 * server's client_config.json and the stat and log GETs. A small HTTP server on 127.0.0.1 that
 * decodes each request with the project's PacketCodec, keeps users, likes and matches, coins and
 * diamonds, gifts and orders in memory, and answers at uri + 1 with values computed from the
 * request and that state. start() points ServerEndpoints at it (system property "welo.server").
 * It cannot verify payments: a pay result passes only for a transaction a test marked paid.
 */
object LocalServer {
    private var server: HttpServer? = null
    private val gson = Gson()

    /** The app's own config asset when there is one; else no keys, and the app keeps its defaults. */
    private val config: Map<String, String> by lazy {
        val file = File("src/main/assets/client_config.json")
        @Suppress("UNCHECKED_CAST")
        (if (file.exists()) gson.fromJson(file.readText(), Map::class.java) as Map<String, Any?> else emptyMap()).mapValues { it.value.toString() }
    }
    private val users = LinkedHashMap<Int, UserInfo>()
    private val firebaseUids = HashMap<String, Int>()
    private val likes = HashMap<Int, LinkedHashMap<Int, IntArray>>() // liker -> (liked -> [type, time])
    private val coins = HashMap<Int, Int>()
    private val spent = HashMap<Int, Int>()
    private val diamonds = HashMap<Int, MutableList<DiamondRecord>>()
    private val gifts = HashMap<Int, HashMap<Int, Int>>() // receiver -> (gift id -> count)
    private val orders = LinkedHashMap<String, CreateOrderReq>()
    private val paid = HashSet<String>()
    private val credited = HashSet<String>()
    private val receipts = HashMap<Int, String>()
    private val cards = HashMap<Int, String>()
    private val waiting = LinkedHashSet<Int>()
    private var nextUid = 100010 // 100000-100009 would read as the official account P10000 (a prefix match)

    /** Stat and log reports received, one query text each. */
    @JvmStatic
    val stats = mutableListOf<String>()

    /** Starts the server once per process and returns its port. */
    @JvmStatic
    @Synchronized
    fun start(): Int {
        server?.let { return it.address.port }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        System.setProperty("welo.server", "http://127.0.0.1:${s.address.port}/")
        return s.address.port
    }

    /** For a test's own call only: while true the file server answers client_config.json with 503. */
    @JvmStatic
    @Volatile
    var configDown = false

    /** For a test's own call only: the store confirmed this transaction as paid. */
    @JvmStatic
    @Synchronized
    fun markPaid(transactionId: String) {
        paid += transactionId
    }

    /** Someone signs up with this profile (a test's own call: someone else); returns the uid. */
    @JvmStatic
    @Synchronized
    fun addUser(user: UserInfo): Int {
        val id = nextUid++
        users[id] = user.setUid(id)
        return id
    }

    /** For a test's own call only: the user holds [amount] more coins, as if bought. */
    @JvmStatic
    @Synchronized
    fun addCoins(uid: Int, amount: Int) {
        coins[uid] = (coins[uid] ?: 0) + amount
    }

    /** That user likes [targetUid] (type 1) or passes (type 0); a test calls it for someone else. */
    @JvmStatic
    @Synchronized
    fun like(uid: Int, targetUid: Int, type: Int = 1) {
        likes.getOrPut(uid) { LinkedHashMap() }[targetUid] = intArrayOf(type, now())
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val (code, body) = try {
            when {
                ex.requestMethod == "POST" && path == "/t" -> {
                    val req = PacketCodec.decode(ProtobufJni.convertRawBytesToJavaBytes(ex.requestBody.readBytes()))
                    200 to ProtobufJni.convertJavaBytesToRawBytes(PacketCodec.encode(answer(req, ex.remoteAddress.address.hostAddress)))
                }
                path.endsWith("client_config.json") -> if (configDown) 503 to "down".toByteArray() else 200 to gson.toJson(config).toByteArray()
                path.endsWith("/log") || path.endsWith("/stat") -> {
                    synchronized(this) { stats += ex.requestURI.rawQuery.orEmpty() }
                    200 to "ok".toByteArray()
                }
                else -> 404 to "not found".toByteArray()
            }
        } catch (e: Exception) {
            400 to e.toString().toByteArray()
        }
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    /** A gift costs the gold its entry in the config's gift list gives; a private call's minute a call's; anything else its gold_price_ setting. */
    private fun price(type: String?, goodsId: String? = null) = when (type) {
        "gift" -> gson.fromJson(config["gifts"] ?: "[]", JsonArray::class.java).map { it.asJsonObject }.firstOrNull { it["id"].asString == goodsId }?.get("gold")?.asString
        "private_call" -> config["gold_price_call"]
        else -> config["gold_price_$type"]
    }?.toIntOrNull() ?: 0
    private fun others(uid: Int) = users.values.filter { it.uid != uid }
    private fun unliked(uid: Int) = others(uid).filter { likes[uid]?.containsKey(it.uid) != true }
    private fun hosts(uid: Int) = others(uid).filter { it.hostLevel > 0 }
    private fun now() = (System.currentTimeMillis() / 1000).toInt()
    private fun todayStart() = now() - now() % 86400

    /** Copies every field the update carries onto the stored user. */
    private fun merge(into: UserInfo, from: UserInfo) {
        val methods = UserInfo::class.java.methods.associateBy { it.name + it.parameterCount }
        for (has in methods.values.filter { it.name.startsWith("has") && it.parameterCount == 0 }) {
            if (has.invoke(from) != true) continue
            val name = has.name.substring(3)
            val getter = methods["get${name}0"] ?: methods["is${name}0"] ?: continue
            methods["set${name}1"]?.invoke(into, getter.invoke(from))
        }
    }

    @Synchronized
    private fun answer(req: Packet, ip: String): Packet {
        val uid = req.uid
        val me = users[uid]
        val reply: Packet = when (req) {
            is RegisterUserReq -> {
                val known = firebaseUids[req.firebaseUid]
                val mobile = req.mobile.orEmpty()
                when {
                    mobile.isNotEmpty() && users.values.any { it.mobile == mobile && it.firebaseUid != req.firebaseUid } -> ResultResp2().setResult(4)
                    known != null -> ResultResp2().setResult(3).setUid(known)
                    else -> {
                        val id = addUser(UserInfo().setFirebaseUid(req.firebaseUid.orEmpty()).setMobile(mobile))
                        firebaseUids[req.firebaseUid.orEmpty()] = id
                        ResultResp2().setResult(1).setUid(id)
                    }
                }
            }
            is UpdateUserReq -> ResultRsp2004().setResult(if (me != null && req.userInfo != null) 1.also { merge(me, req.userInfo); me.setUid(uid) } else 2)
            is UpdateUserDeviceReq -> ResultRsp2304().setResult(if (me != null) 1 else 2)
            is GetUserListReq -> GetUserListAck().apply {
                setResult(1)
                (0 until req.uidCount).mapNotNull { users[req.getUid(it)] }.forEachIndexed { i, u -> setUser(i, u) }
            }
            is LikeReq -> {
                like(uid, req.targetUid, req.likeType)
                val back = likes[req.targetUid]?.get(uid)
                MatchedResp().setResult(if (users.containsKey(req.targetUid)) 1 else 4)
                    .setMatched(if (req.likeType > 0 && back != null && back[0] > 0) 1 else 0)
            }
            is GetLikeListReq -> LikeStatusResp().apply {
                setResult(1)
                likes[uid].orEmpty().entries.forEachIndexed { i, (to, v) -> setIlikeUid(i, to); setIlikeType(i, v[0]); setIlikeTime(i, v[1]) }
                likes.entries.mapNotNull { (from, m) -> m[uid]?.let { from to it } }.forEachIndexed { i, (from, v) ->
                    setLikemeUid(i, from); setLikemeType(i, v[0]); setLikemeTime(i, v[1])
                }
            }
            is GetDisCoverUserListReq -> UserListResp().apply { setResult(1); unliked(uid).forEachIndexed { i, u -> setUser(i, u) } }
            is GetVideoUserListReq -> UserListResponse().apply {
                setResult(1)
                others(uid).filter { !it.callVideos.isNullOrEmpty() || !it.videos.isNullOrEmpty() }.forEachIndexed { i, u -> addUser(i, u) }
            }
            is GetDaliySelectionReq -> UserStatesResp().apply { setResult(1); setZeroTime(todayStart()); unliked(uid).forEachIndexed { i, u -> setUser(i, u) } }
            is GetDaliySelectionHostsReq -> MatchUsersResp().apply {
                setResult(1)
                val seen = (0 until req.hisUidCount).map { req.getHisUid(it) }
                hosts(uid).filter { it.uid !in seen }.forEachIndexed { i, u -> setUser(i, u) }
            }
            is GetDaliySelectionRobotsReq -> UserListRsp().apply { setResult(1); setZeroTime(todayStart()); unliked(uid).forEachIndexed { i, u -> addUser(i, u) } }
            is HostGetDisCoverUserListReq -> VoiceRateUsersResp().apply {
                setResult(1)
                others(uid).filter { it.hostLevel == 0 }.forEachIndexed { i, u -> setUser(i, u); setVoiceRate(i, price("call")) }
            }
            is GetMatchRecommendReq -> UsersResp().apply {
                setResult(1)
                val seen = (0 until req.hisUidCount).map { req.getHisUid(it) }
                hosts(uid).filter { it.uid !in seen && (req.preferGender == 0 || it.gender == req.preferGender) }.forEachIndexed { i, u -> setUser(i, u) }
            }
            is GetFreeGiftToHostListReq -> GetFreeGiftToHostListAck().apply { setResult(1); hosts(uid).forEachIndexed { i, u -> setUser(i, u) } }
            is GetRankingListReq -> RankingListRes().apply {
                setResult(1)
                val charm = hosts(0).map { it to diamonds[it.uid].orEmpty().sumOf { r -> r.amount } }.sortedByDescending { it.second }
                charm.forEachIndexed { i, (u, v) -> setCharmUser(i, u); setCharmValue(i, v) }
                val wealth = users.values.filter { (spent[it.uid] ?: 0) > 0 }.sortedByDescending { spent[it.uid] }
                wealth.forEachIndexed { i, u -> setWealthUser(i, u); setWealthValue(i, spent[u.uid] ?: 0) }
                setSelfRank(wealth.indexOfFirst { it.uid == uid } + 1)
            }
            is GetWealthNotifyUsersReq -> UidListRsp().apply {
                setResult(1)
                spent.entries.filter { it.key != uid && it.value > 0 }.sortedByDescending { it.value }.forEachIndexed { i, e -> setUid(i, e.key) }
            }
            is GetGoldBalanceReq -> ResultAmountRsp().setResult(1).setAmount(coins[uid] ?: 0)
            is GoldPayReq -> {
                val cost = price(req.type, req.goodsId) * maxOf(req.count, 1)
                val balance = coins[uid] ?: 0
                if (cost > balance) DiamondAddResp().setResult(4).setAmount(balance) else {
                    coins[uid] = balance - cost
                    spent[uid] = (spent[uid] ?: 0) + cost
                    val target = req.targetUid
                    if (req.type == "gift") req.goodsId?.toIntOrNull()?.let { gifts.getOrPut(target) { HashMap() }.merge(it, maxOf(req.count, 1)) { a, b -> a + b } }
                    if (target > 0 && req.diamondAdd > 0) diamonds.getOrPut(target) { mutableListOf() } +=
                        DiamondRecord().setFromUid(uid).setGoodsId(req.goodsId.orEmpty()).setType(req.type.orEmpty()).setAmount(req.diamondAdd).setCreateTime(now())
                    DiamondAddResp().setResult(1).setAmount(balance - cost).setItemId(spent.values.sum()).setDiamondAdd(if (target > 0) req.diamondAdd else 0)
                }
            }
            is GetUserGiftsReq -> GetUserGiftsRsp().apply {
                setResult(1)
                val wanted = req.uids.orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }
                wanted.flatMap { u -> gifts[u].orEmpty().map { (gift, n) -> UserGift().setUid(u).setGiftId(gift).setCount(n) } }.forEachIndexed { i, g -> setUserGift(i, g) }
            }
            is GetDiamondReq -> AmountRsp().setResult(1).setAmount(diamonds[uid].orEmpty().filter { it.createTime >= req.moreThenTime }.sumOf { it.amount })
            is GetDiamondRecordReq -> GetDiamondRecordAck().apply {
                setResult(1)
                val records = diamonds[uid].orEmpty()
                records.forEachIndexed { i, r -> putDiamondRecord(i, r) }
                records.mapNotNull { users[it.fromUid] }.distinct().forEachIndexed { i, u -> putUser(i, u) }
            }
            is SetValidDiamondsReq -> AddDiamondsRsp().setResult(1).setDiamondAdd(diamonds[uid]?.getOrNull(req.id)?.amount ?: 0)
            is SubmitHostApplyRequest -> ResultAmountResponse().setResult(if (me != null) 1 else 2).setAmount(config["host_apply_reward"]?.toIntOrNull() ?: 0).also { me?.setHostLevel(1) }
            is SetQuestionnaireReq -> {
                val reward = config["questionnai_coins_reward"]?.toIntOrNull() ?: 0
                coins[uid] = (coins[uid] ?: 0) + reward
                ResultAmountResp().setResult(1).setAmount(reward)
            }
            is UseBoostReq -> VipEndTimeAck().setResult(1).setEndTime(now() + 1800).also { me?.setBoostCount(maxOf(me.boostCount - 1, 0)) }
            is QuickVoiceMatchReq -> {
                val pool = others(uid).filter { req.preferGender !in 1..2 || it.gender == req.preferGender } // 3: both
                val match = pool.firstOrNull { it.uid in waiting } ?: pool.firstOrNull { it.hostLevel > 0 }
                UidResultAck().setResult(if (match != null) 1 else 4).setUid(match?.uid ?: 0)
            }
            is QuickVoiceMatchWaitReq -> WaitStatusRsp().setResult(1).setIsWait(true).also { waiting += uid }
            is QuickVoiceMatchWaitHeartReq -> ResultRsp().setResult(if (uid in waiting) 1 else 2)
            is QuitQuickVoiceMatchWaitReq -> ResultRsp2056().setResult(if (waiting.remove(uid)) 0 else 1)
            is QuickVoiceMatchEndReq -> StatusResultAck().setResult(1)
            is QuickVoiceStartRequest -> ResultResponse().setResult(if (users.containsKey(req.targetUid)) 1 else 2)
            is QuickVoiceHeartbeatReq -> IntResultBRsp().setResult((coins[uid] ?: 0) * 60 / maxOf(price("call_one"), 1))
            is QuickVoiceEndReq -> IntResultRsp().setResult((coins[uid] ?: 0) * 60 / maxOf(price("call_one"), 1))
            is RefuseQuickVoiceMatchReq -> SetResultAck().setResult(0)
            is RefuseCallReq -> ResultResp().setResult(if (users.containsKey(req.targetUid)) 0 else 1) // 0 = refused, 1 = error
            is QuickVoiceStatReq -> ResultRsp1020().setResult(1)
            is ReportUserReq -> IntResultAltRsp().setResult(if (users.containsKey(req.targetUid)) 1 else 2)
            is HeartbeatReq -> GenericResultAck().setResult(1).also { me?.setOnline(true) }
            is RobotLikeReq -> IntResultCRsp().setResult(1)
            is UserGradeHostReq -> StatusResp().setResult(if (users.containsKey(req.targetUid)) 1 else 2)
            is StatReq -> StatAck().setResult(1).also { stats += "subject=${req.subject}&value=${req.value}&target_uid=${req.targetUid}" }
            is GetTimSigReq -> GetUserSigRsp().setResult(1).setUserSig("usersig-$uid")
            is GetFirebaseCustomTokenReq -> GetTokenRsp().setResult(1).setToken("token-${req.key}")
            is GetS3UploadTokenReq -> TokenListRsp().apply { setResult(1); (0 until req.filenameCount).forEach { addToken(it, "upload-$uid-${req.getFilename(it)}") } }
            is GetShareitPayTokenReq -> TokenRsp().setResult(1).setToken("shareit-$uid-${now()}")
            is GetClientIpReq -> GetClientIpAck().setResult(1).setIp(ip)
            is GetIpPlaceReq -> GetLocationAck().setResult(if (me?.locCountry.isNullOrEmpty()) 2 else 1)
                .setLocCountry(me?.locCountry.orEmpty()).setLocState(me?.locState.orEmpty()).setLocCity(me?.locCity.orEmpty())
            is GetGeoPlaceReq -> LocationResponse().setResult(1).setLocCountry(me?.locCountry.orEmpty()).setLocState(me?.locState.orEmpty())
                .setLocCity(me?.locCity.orEmpty()).setLocDetail("%.4f,%.4f".format(req.locY / 1e4, req.locX / 1e4))
            is CopyFileReq -> ResultOnlyResp().setResult(if (req.from.isNullOrEmpty() || req.to.isNullOrEmpty()) 2 else 1)
            is ReloadConfigReq -> ResultResp3().setResult(1)
            is CheckPayResultRequest -> CheckPayResultAck().setResult(if (req.transactionId in paid) 1 else 2).also {
                if (req.transactionId in paid) {
                    // Google Play checks send no goods id, only the purchase JSON with its productId.
                    val sku = req.goodsId?.takeIf { it.isNotEmpty() }
                        ?: runCatching { gson.fromJson(req.receipt, Map::class.java)["productId"] as String? }.getOrNull()
                    receipts[uid] = gson.toJson(mapOf("productId" to sku, "purchaseToken" to req.receipt))
                    // A coin product credits the coins the served config gives it, once per transaction.
                    if (credited.add(req.transactionId)) coins[uid] = (coins[uid] ?: 0) + (config["gold_recharge_$sku"]?.toIntOrNull() ?: 0)
                }
            }
            is GetGooglePlayTokenReq -> ReceiptResp().setResult(if (receipts.containsKey(uid)) 1 else 2).setReceipt(receipts[uid].orEmpty())
            is CreateOrderReq -> {
                val id = "order-${orders.size + 1}"
                orders[id] = req
                OrderDataResp().setResult(1).setOrderId(id).setData(gson.toJson(mapOf("orderNo" to id, "tradeNo" to id, "cashierUrl" to "", "sign" to "")))
            }
            is SetCardInfoReq -> ResultAck().setResult(if (req.cardNum.isNullOrEmpty()) 2 else 1).also { if (!req.cardNum.isNullOrEmpty()) cards[uid] = "**** " + req.cardNum.takeLast(4) }
            is GetSubscriptionReq -> GetSubscriptionAck().setResult(if (cards.containsKey(uid)) 1 else 3).setCardNum(cards[uid].orEmpty())
            is CloseSubscriptionReq -> ResultRsp2075().setResult(if (cards.remove(uid) != null) 1 else 2)
            else -> Packet().setUri(1000)
        }
        if (!reply.hasUid()) reply.setUid(uid)
        return reply.setMsgId(req.msgId)
    }
}
