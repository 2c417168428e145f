/*
 * Stores selection cards as Gson JSON strings in shared preferences, one entry per uid, plus a
 * string set of the keys written so the cards can be listed again. save writes the JSON under the
 * uid's key and then records that key in the set. getSelectionCards walks the set, parses each
 * entry and returns clear cards ahead of blurred ones. clear resets only the key set and posts a
 * count of 0.
 */
package com.zentafen.date.welo.data.database

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.zentafen.date.welo.presentation.like.bean.DallySlectionCardInfo
import com.rentavik.architecture.core.base.livedata.SingleLiveEvent
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.preferences.PreferenceDelegates
import com.rentavik.architecture.preferences.SharedPrefs

object DallySelectionCache {
    val longEvent = SingleLiveEvent<Long>()
    val countLiveData: MutableLiveData<Int> = MutableLiveData<Int>()
    var currTimeVersion by PreferenceDelegates.longPreference("DallySelectionDB_version", 0L)
    private val keyPrefix = "key_db_" + DallySelectionCache::class.java.simpleName
    private val uidListKey = keyPrefix + "_UID_LIST"
    /**
     * Holds full preference keys made by keyFor, not bare uids, so entries are read with these
     * strings directly.
     */
    private var uidList by PreferenceDelegates.stringSetPreference(uidListKey)
    private var gson = Gson()

    fun save(uid: Int, data: DallySlectionCardInfo) {
        val json = gson.toJson(data)
        SharedPrefs.putString(keyFor(uid), json)
        addUidFor(uid)
    }


    fun getSelectionCards(): List<DallySlectionCardInfo> {
        val clear = ArrayList<DallySlectionCardInfo>()
        val blur = ArrayList<DallySlectionCardInfo>()
        uidList.forEach {
            // An entry that fails to read or parse is logged and skipped, so one bad entry does
            // not stop the rest of the list.
            try {
                var json = SharedPrefs.getString(it,"")
                val card = gson.fromJson<DallySlectionCardInfo>(json, DallySlectionCardInfo::class.java);
                if (card.isBlur){
                    blur.add(card)
                }else{
                    clear.add(card)
                }
            }catch (e:Throwable){
                LogUtils.logException(e)
            }
        }
        // Blurred cards are placed after the clear ones
        clear.addAll(blur)
        return clear

    }



    fun clear() {
        uidList = mutableSetOf<String>()
        countLiveData.postValue(0)
    }


    private fun addUidFor(uid: Int){
        // The set is changed and assigned back through the delegate only when the key is new, so
        // saving the same uid twice keeps a single key.
        val uidList = uidList
        val uidKey = keyFor(uid)
        if (! uidList.contains(uidKey)) {
            uidList.add(uidKey)
            DallySelectionCache.uidList = uidList
        }
    }

    /**
     * For example, uid 42 gives "key_db_DallySelectionCache42".
     */
    private fun keyFor(uid: Int): String {
        return keyPrefix + uid
    }


}
