package com.zentafen.date.welo.data.database

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.converter.getFirstPortraitUrl
import com.google.gson.Gson
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.like.bean.LikeYouCardInfo
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.preferences.SharedPrefs
import com.rentavik.architecture.preferences.PreferenceDelegates.longPreference
import com.rentavik.architecture.preferences.PreferenceDelegates.stringSetPreference
import com.rentavik.architecture.core.base.livedata.SingleLiveEvent
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.weloapps.protocol.LikeStatusResp
import com.rentavik.weloapps.protocol.GetLikeListReq
import com.rentavik.weloapps.protocol.GetUserListAck
import com.rentavik.weloapps.protocol.GetUserListReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import re.vilo.framework.utils.TimeUtil
import timber.log.Timber

object LikeYouDB {
    /**
     * Exposes the object itself as a static field so Java callers can reach it as
     * LikeYouDB.instance.
     */
    @JvmField
    val instance = this

    fun getInstance() = this

    //==============================================================================================
    val likeUpdateEvent = SingleLiveEvent<Void>()
    /**
     * Fired together with likeUpdateEvent after each successful server sync, and again when
     * removeMatchOkUid drops a match.
     */
    val matchUpdateEvent = SingleLiveEvent<Void>()
    /**
     * Holds likeMeCount, which is recomputed after a sync or a removal and reset to 0 by
     * clearUids.
     */
    val likeMeCountLiveData = MutableLiveData<Int>()

    /**
     * Persisted day tag of the last full refresh, and compared with today's tag to decide whether
     * every card must be fetched again.
     */
    private var currTimeVersion: Long by longPreference("LikeYouDB_version", 0L)
    /**
     * Minimum number of days between two full refreshes of cached user details.
     */
    private var refreshInterval = 3

    /**
     * Evaluates to "key_db_LikeYouDB", which prefixes every per-user card key and the id-set keys.
     */
    private val keyPrefix: String = "key_" + "db" + "_${LikeYouDB::class.java.simpleName}"
    private val uidListKey = "${keyPrefix}_UID_LIST"
    /**
     * Holds the full prefixed keys of cached cards, not raw uids, so loadCards can pass each entry
     * straight to SharedPrefs.
     */
    private var uidList: MutableSet<String> by stringSetPreference(uidListKey)
    private var i_like_uidList: MutableSet<String> by stringSetPreference("I_LIKE_${uidListKey}")
    private var like_me_uidList: MutableSet<String> by stringSetPreference("LIKE_ME_${uidListKey}")
    private var match_ok_uidList: MutableSet<String> by stringSetPreference("MATCH_OK_${uidListKey}")

    //==============================================================================================
    private fun loadCards(): List<LikeYouCardInfo> =
        mutableListOf<LikeYouCardInfo>().apply {
            // Each indexed key is read and parsed on its own, so an entry that fails to parse is
            // logged and skipped and does not stop the others.
            uidList.forEach { uid ->
                kotlin.runCatching {
                    SharedPrefs.getString(uid, "").apply {
                        val data: LikeYouCardInfo = gson.fromJson(this, LikeYouCardInfo::class.java)
                        add(data)
                    }
                }.onFailure(LogUtils::logException)
            }
        }

    /**
     * Kept as-is for shrinking. like_type 0 means a dislike and 2 marks a super like when cards
     * are built.
     */
    @Keep
    class LikeItem(
            var like_time: Int = 0,
            var like_type: Int = 0
    )

    /**
     * Strips the prefix back off each cached key, so "key_db_LikeYouDB42" becomes "42" and can be
     * compared with server uids.
     */
    private val uidsFromKeys: Set<String>
        get() = uidList.mapTo(mutableSetOf()) {
            it.removePrefix(keyPrefix)
        }

    @JvmStatic
    fun updateLikeyouListFromServer() {
        // Runs on the IO dispatcher, and the runBlocking calls below block that worker thread
        // until each network send returns.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                GetLikeListReq().run {
                    val req = checksum(getDefaultCheckSumInfo())
                    runBlocking {
                        (NetworkManager.httpProtoApi2.send(req) as LikeStatusResp).run {
                            // Only result 1 updates the cache, but the response goes to
                            // ResponseHandler whatever the result.
                            if (result == 1) {
                                Timber.d("size_likeme_uids size: $likemeUidsCount" + AppUtils.getInstance().describe(null))
                                Timber.d("size_i_like_uids size: $ilikeUidsCount" + AppUtils.getInstance().describe(null))
                                Timber.d("size_ilike_type size: $ilikeTypesCount" + AppUtils.getInstance().describe(null))
                                // When no one likes me, nothing below runs, so the stored id sets
                                // and cards keep their previous values.
                                if (likemeUidsCount > 0) {
                                    // This list is only logged.
                                    val iliketypes: List<Int> = mutableListOf<Int>().apply {
                                        for (idx in 0 until ilikeTypesCount) {
                                            add(getIlikeType(idx))
                                        }
                                    }
                                    Timber.d("iliketypes: $iliketypes" + AppUtils.getInstance().describe(null))
                                    // like type 0 marks a dislike
                                    val like_uids: MutableSet<String> = mutableSetOf()
                                    val unlike_uids: MutableSet<String> = mutableSetOf()
                                    val ilike_map: MutableMap<Int, LikeItem> = mutableMapOf()
                                    for (idx in 0 until ilikeUidsCount) {
                                        getIlikeUid(idx).let { uid ->
                                            ilike_map[uid] = LikeItem(getIlikeTime(idx), getIlikeType(idx))
                                            // Splits my likes by type, and type 0 goes to the
                                            // dislike set. Both maps are keyed by the raw int uid
                                            // and later used to look up times.
                                            if (getIlikeType(idx) == 0) unlike_uids.add(
                                                    uid.toString()
                                            )
                                            else like_uids.add(uid.toString())
                                        }
                                    }
                                    Timber.d("idontlikelist: $unlike_uids" + AppUtils.getInstance().describe(null))
                                    val like_me_uids: MutableSet<String> = mutableSetOf()
                                    val likeme_map: MutableMap<Int, LikeItem> = mutableMapOf()
                                    for (idx in 0 until likemeUidsCount) {
                                        getLikemeUid(idx).let { uid ->
                                            likeme_map[uid] = LikeItem(getLikemeTime(idx), getLikemeType(idx))
                                            like_me_uids.add(uid.toString())
                                        }
                                    }
                                    // Built before like_me_uids is trimmed below, so it uses the
                                    // untrimmed like-me set.
                                    val matchuid = like_uids.union(like_me_uids).toMutableSet()
                                    like_me_uids.run {
                                        removeAll(like_uids)
                                        removeAll(unlike_uids)
                                    }
                                    // Every uid whose card may be shown, with duplicates merged by
                                    // the set.
                                    val all_uids: Set<String> = like_uids
                                        .plus(like_me_uids)
                                        .plus(matchuid)
                                    // Today's start from TimeUtil is scaled by 1000 to match the
                                    // unit of the stored version tag.
                                    val currTimeTag = TimeUtil.getTodayStart() * 1000
                                    val needClean = TimeUtil.daysBetween(
                                            currTimeVersion,
                                            currTimeTag
                                    ) >= refreshInterval
                                    if (needClean.not()) {
                                        // only users whose cards are not cached yet are fetched
                                        val keys = uidsFromKeys
                                        all_uids.minus(keys).also {
                                            saveAllUserinfo(it, ilike_map, likeme_map)
                                        }
                                    } else {
                                        // Refetches every card, and the new day tag is saved only
                                        // through the success callback, so a failed or empty fetch
                                        // retries next time.
                                        saveAllUserinfo(
                                                all_uids,
                                                ilike_map,
                                                likeme_map
                                        ) { saveCurrTimeVersion(currTimeTag) }
                                    }
                                    // Saved after the blocking fetch, and saved even when the
                                    // fetch failed, because saveAllUserinfo handles its own
                                    // exceptions.
                                    saveILikeUids(like_uids)
                                    saveLikeMeUids(like_me_uids)
                                    saveMatchOkUids(matchuid)
                                    // likeMeCount reloads and filters every cached card against
                                    // the new like-me set.
                                    likeMeCountLiveData.postValue(likeMeCount)
                                    likeUpdateEvent.clearValue()
                                    matchUpdateEvent.clearValue()
                                }
                            }
                            ResponseHandler.instance.handle(this)
                        }
                    }
                }
            } catch (ex: Exception) {
                // Network, cast or parsing failures are logged and passed to ResponseHandler
                // instead of crashing the coroutine.
                Timber.e(ex, "processProtoResponse ")
                ResponseHandler.instance.handle(ex)
            }
        }
    }

    //==============================================================================================
    //匹配:
    val matchOkCards: List<LikeYouCardInfo>
        get() = loadCards().asSequence().filter { it ->
            match_ok_uidList.contains(it.user?.uid?.toString() ?: "NULL_ID")
        }.toMutableList().apply {
            if (size > 1) {
                // Highest iLikeTimes comes first.
                sortWith(ILikeTimesComparator())
            }
        }.toList()

    /**
     * Each stored string is parsed with toInt, so a non-numeric entry would throw here.
     */
    val iLikeUids: List<Int>
        get() = mutableListOf<Int>().apply {
            i_like_uidList.forEach {
                add(it.toInt())
            }
        }

    //like me:
    val likeMeCards: List<LikeYouCardInfo>
        get() = loadCards().asSequence().filter {
            // A card is shown only when its user is in the like-me set and fits the current user's
            // preferGender. 1 or 2 must equal the card's gender, 3 accepts everyone, and any other
            // value or missing user info shows nothing.
            like_me_uidList.contains(it.user?.uid?.toString() ?: "NULL_ID") &&
                    WeloUserInfoRepository.userInfoLiveData.value?.let { it2 ->
                        when (it2.preferGender) {
                            1 -> {
                                it.user?.gender == 1
                            }
                            2 -> {
                                it.user?.gender == 2
                            }
                            3 -> {
                                true
                            }
                            else -> false
                        }
                    } ?: false
        }.toMutableList().apply {
            if (size > 1) {
                // Highest likemeTimes comes first.
                sortWith(LikeMeTimesComparator())
            }
            Timber.d("queryLikeyouList list.size: $size, like_me_uidList: ${like_me_uidList.size}  " + AppUtils.getInstance().describe(null))
        }.toList()

    /**
     * Rebuilds and filters every cached card on each read, so it is not a stored counter.
     */
    val likeMeCount: Int
        get() = likeMeCards.size

    //==============================================================================================
    private class LikeMeTimesComparator : Comparator<LikeYouCardInfo> {
        override fun compare(a1: LikeYouCardInfo, a2: LikeYouCardInfo): Int {
            // Arguments are swapped to sort in descending order. Times 100 and 200 sort as 200,
            // 100.
            return compareValues(a2.likemeTimes, a1.likemeTimes)
        }
    }

    //==============================================================================================
    private class ILikeTimesComparator : Comparator<LikeYouCardInfo> {
        override fun compare(a1: LikeYouCardInfo, a2: LikeYouCardInfo): Int {
            return compareValues(a2.iLikeTimes, a1.iLikeTimes)
        }
    }

    //==============================================================================================
    fun clearUids() {
        // Empties only the card index. The JSON strings stay in SharedPrefs but loadCards no
        // longer sees them, and the like, like-me and match sets are left as they are.
        saveUidList(mutableSetOf())

        likeMeCountLiveData.postValue(0)
    }

    private fun saveCard(card: LikeYouCardInfo) {
        // Cards without a user are not saved, because the key needs the uid.
        card.user?.let { saveCardForUid(it.uid, card) }
    }

    /**
     * Reassigning the delegated property writes the whole set to preferences. The same applies to
     * the two setters below.
     */
    private fun saveILikeUids(iLikeUids: MutableSet<String>) {
        i_like_uidList = iLikeUids
    }

    private fun saveLikeMeUids(likeMeUids: MutableSet<String>) {
        like_me_uidList = likeMeUids
    }

    private fun saveMatchOkUids(MatchOkUids: MutableSet<String>) {
        match_ok_uidList = MatchOkUids
    }

    //==============================================================================================
    private fun saveAllUserinfo(
            uids: Set<String>,
            ilike_map: Map<Int, LikeItem>,
            likeme_map: Map<Int, LikeItem>,
            succ: () -> Unit = {}
    ) {
        // Runs synchronously and blocks the calling thread until the user list arrives. An empty
        // uids set still sends a request.
        Timber.d("saveAllUserinfo size: ${uids.size}" + AppUtils.getInstance().describe(null))
        try {
            GetUserListReq().run {
                // Set iteration order gives each uid its request index, and a non-numeric uid
                // throws into the catch below.
                uids.forEachIndexed { index, uid -> setUid(index, uid.toInt()) }
                val req = checksum(getDefaultCheckSumInfo())
                runBlocking {
                    (NetworkManager.httpProtoApi2.send(req) as GetUserListAck).run {
                        if (userCount > 0) {
                            val array: MutableList<LikeYouCardInfo> = mutableListOf<LikeYouCardInfo>().also {
                                for (idx in 0 until userCount) {
                                    val user = getUser(idx)
                                    val c = LikeYouCardInfo().apply {
                                        // Times default to 0 when a uid is missing from the
                                        // matching map, and a card is marked super like only when
                                        // the like-me type is 2.
                                        iLikeTimes = ilike_map[user.uid]?.like_time?.toLong() ?: 0
                                        likemeUid = user.uid
                                        likemeTimes = likeme_map[user.uid]?.like_time?.toLong() ?: 0
                                        isSuperLike = likeme_map[user.uid]?.like_type?.equals(2) ?: false
                                        this.user = user
                                        getFirstPortraitUrl(user)?.let { url ->
                                            this.imageUrl = url
                                        }
                                    }
                                    it.add(c)
                                }
                            }
                            // Saving overwrites any older card stored under the same uid key.
                            array.forEach { saveCard(it) }

                            // Called only when the server returned at least one user, so the
                            // full-refresh tag is not saved otherwise.
                            succ()
                        }
                        // Every response goes to ResponseHandler, including one with no users.
                        ResponseHandler.instance.handle(this)
                    }
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex, "processProtoResponse ")
            ResponseHandler.instance.handle(ex)
        }
    }

    //==============================================================================================
    fun saveCurrTimeVersion(currTimeVersion1: Long) {
        // Public, so callers can also move the refresh tag themselves.
        currTimeVersion = currTimeVersion1
    }

    private fun saveUidList(uids: MutableSet<String>) {
        uidList = uids
    }

    private var gson: Gson = Gson()

    /**
     * uid 42 gives "key_db_LikeYouDB42". The same key stores the card JSON and is the entry kept
     * in uidList.
     */
    private fun getUidKey(uid: Int): String = keyPrefix + uid

    /**
     * Adding a key that is already present is skipped, so the index stays free of duplicates and
     * is only rewritten when it changes.
     */
    private fun addUid(uid: Int) {
        val uids: MutableSet<String> = uidList
        if (!uids.contains(getUidKey(uid))) {
            uids.add(getUidKey(uid))
            saveUidList(uids)
        }
    }

    /**
     * Passing false skips recounting, which scans every card, so a caller can remove several ids
     * and post once.
     */
    fun removeLikeMeUid(uid: Int, postUpdate: Boolean = true) {
        val uids: MutableSet<String> = like_me_uidList
        uids.remove(uid.toString())
        saveLikeMeUids(uids)
        if (postUpdate) {
            likeMeCountLiveData.postValue(likeMeCount)
        }
    }

    /**
     * The match list is not recounted. Observers are notified through matchUpdateEvent instead.
     */
    fun removeMatchOkUid(uid: Int) {
        val uids: MutableSet<String> = match_ok_uidList
        uids.remove(uid.toString())
        saveMatchOkUids(uids)
        matchUpdateEvent.clearValue()
    }

    /**
     * The card is written before its key is indexed, so loadCards never finds a listed key that
     * has no card saved.
     */
    private fun saveCardForUid(uid: Int, card: LikeYouCardInfo) {
        val jsonValue: String = gson.toJson(card)
        SharedPrefs.putString(getUidKey(uid), jsonValue)
        //add uid
        addUid(uid)
    }
}
