/*
 * Persists like cards as Gson JSON in shared preferences under a key built from a uid, with a
 * string set of written keys used to enumerate them. save and saveWithUid write the entry and then
 * register its key. The list getters re-read and parse every stored key on each call, skip entries
 * that fail, and sort with the nested comparators. getMatchedList filters getLikemeList by
 * isMatchOK and re-sorts by iLikeTimes, while getUnmatchedList reads storage itself and keeps the
 * unmatched cards. A separate set of uids the user liked is written only through saveILikeUidList.
 */
package com.zentafen.date.welo.data.database

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.zentafen.date.welo.presentation.like.bean.LikeYouCardInfo
import com.rentavik.architecture.core.base.livedata.SingleLiveEvent
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.preferences.PreferenceDelegates
import com.rentavik.architecture.preferences.SharedPrefs

object LikeYouCache {
    val deleteEvent = SingleLiveEvent<Void>()
    val likeEvent = SingleLiveEvent<Void>()
    val countLiveData: MutableLiveData<Int> = MutableLiveData<Int>()
    private val keyPrefix = "key_db_" + LikeYouCache::class.java.simpleName
    private val uidListKey = keyPrefix + "_UID_LIST"
    private var uidList by PreferenceDelegates.stringSetPreference(uidListKey)
    /**
     * Stored under "I_LIKE_" plus uidListKey, so it never shares a preference with uidList.
     */
    private var i_like_uidList by PreferenceDelegates.stringSetPreference("I_LIKE_$uidListKey")

    private var gson = Gson()

    fun save(data: LikeYouCardInfo) {
        // Keyed by likemeUid, so saving another card with the same likemeUid overwrites the
        // earlier JSON.
        saveWithUid(data.likemeUid, data)
    }


    fun saveILikeUidList(uids: MutableSet<String>) {
        i_like_uidList = uids
    }

    fun getLikemeList(): List<LikeYouCardInfo> {
        val total = ArrayList<LikeYouCardInfo>()
        uidList.forEach {
            try {
                var json = SharedPrefs.getString(it,"")
                val card = gson.fromJson<LikeYouCardInfo>(json, LikeYouCardInfo::class.java);
                total.add(card)
            }catch (e:Throwable){
                LogUtils.logException(e)
            }
        }
        if (total.size > 1){
            total.sortWith(LikemeTimesComparator())
        }
        return total
    }

    fun getMatchedList(): List<LikeYouCardInfo> {
        val total = ArrayList<LikeYouCardInfo>()
        getLikemeList().forEach {
            if (it.isMatchOK){
                total.add(it)
            }
        }
        if (total.size > 1){
            // getLikemeList returns cards ordered by likemeTimes, so matched cards are sorted
            // again by iLikeTimes.
            total.sortWith(ILikeTimesComparator())
        }
        return total
    }

    fun getUnmatchedList(): List<LikeYouCardInfo> {
        val total = ArrayList<LikeYouCardInfo>()
        uidList.forEach {
            try {
                var json = SharedPrefs.getString(it,"")
                val card = gson.fromJson<LikeYouCardInfo>(json, LikeYouCardInfo::class.java);
                //筛选出未匹配成功。
                if (!card.isMatchOK){
                    total.add(card)
                }
            }catch (e:Throwable){
                LogUtils.logException(e)
            }
        }
        if (total.size > 1){
            total.sortWith(UnmatchedLikemeComparator())
        }
        return total
    }

    fun getUnmatchedCount(): Int {
       // Parses every stored entry on each call, so the cost grows with the number of saved cards.
       return getUnmatchedList().size
    }

    private fun keyFor(uid: Int): String {
        return keyPrefix + uid
    }



    private fun addUid(uid: Int) {
        // The key is added and written back only when absent, so a uid appears once in the set
        // however often it is saved.
        val uidList = uidList
        val uidKey = keyFor(uid)
        if (!uidList.contains(uidKey)) {
            uidList.add(uidKey)
            LikeYouCache.uidList = uidList
        }
    }

    fun saveWithUid(uid: Int, data : LikeYouCardInfo) {
        val json = gson.toJson(data)
        SharedPrefs.putString(keyFor(uid), json)
        addUid(uid)
    }

    /**
     * Returns null when the stored JSON cannot be parsed, instead of throwing.
     */
    fun getByUid(uid: Int): LikeYouCardInfo?{
        val json = SharedPrefs.getString(keyFor(uid),"")
        return try{
            gson.fromJson(json, LikeYouCardInfo::class.java)
        }catch (e:Exception){
            null
        }
    }

    //按likemeTimes降序排序
    class LikemeTimesComparator:Comparator<LikeYouCardInfo> {
        override fun compare(o1: LikeYouCardInfo?, o2: LikeYouCardInfo?): Int {
            // Arguments are swapped so larger counts come first, for example 5 before 3;
            // compareValues ranks null lowest, so a null card or null count sorts last.
            return compareValues(o2?.likemeTimes, o1?.likemeTimes)
        }
    }

    //按iLikeTimes降序排序
    class ILikeTimesComparator:Comparator<LikeYouCardInfo> {
        override fun compare(o1: LikeYouCardInfo?, o2: LikeYouCardInfo?): Int {
            // Same descending order and null handling as LikemeTimesComparator, but by iLikeTimes.
            return compareValues(o2?.iLikeTimes, o1?.iLikeTimes)
        }
    }

    //未匹配likeYou按likemeTimes降序排序
    class UnmatchedLikemeComparator:Comparator<LikeYouCardInfo> {
        override fun compare(o1: LikeYouCardInfo?, o2: LikeYouCardInfo?): Int {
            return compareValues(o2?.likemeTimes, o1?.likemeTimes)
        }
    }
}
