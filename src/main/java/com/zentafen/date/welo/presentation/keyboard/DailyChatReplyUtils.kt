/*
 * Keeps a map from IM uid to a daily reply limit, mirrored as a JSON string in WeloUserinfoDB.
 * loadDailyChatReplyMap fills the map from storage, or seeds the storage with an empty JSON
 * object. Lookups fall back to a default constant for uids without an entry. Each set writes the
 * whole map back to storage.
 */
package com.zentafen.date.welo.presentation.keyboard

import android.text.TextUtils
import com.google.gson.Gson
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.tecentim.config.Constants
import timber.log.Timber

object DailyChatReplyUtils {
    private var gson: Gson = Gson()

    /**
     * This is read once, when the object is first used, so loadDailyChatReplyMap parses this
     * snapshot rather than reading storage again.
     */
    private var dailyChatReplyList: String? =
        WeloUserinfoDB.create().dailyChatReplyList

    // db ->  < friend uid , count >
    private var dailyChatReplyLimitMap: MutableMap<String, Int> =
        LinkedHashMap<String, Int>() as MutableMap<String, Int>

    fun loadDailyChatReplyMap() {
        val type = DailyChatReplyTypeToken().type

        if (TextUtils.isEmpty(dailyChatReplyList)) {
            Timber.d("DailyChatReplyUtiles  is null" + AppUtils.getInstance().getGlobalLogInfo(null))
            val map = LinkedHashMap<String, Int>()
            WeloUserinfoDB.create().dailyChatReplyList =
                gson.toJson(map)
        } else {
            dailyChatReplyLimitMap =
                gson.fromJson<MutableMap<String, Int>>(dailyChatReplyList, type)
            Timber.d("DailyChatReplyUtiles  data:" + dailyChatReplyLimitMap.toString() + AppUtils.getInstance().getGlobalLogInfo(null))
        }
    }

    @JvmStatic
    fun getDailyChatReplyLimit(IMuid: String): Int {
        // A uid with no entry gets Constants.dailyChatReplyLimt, so an absent entry and one never
        // set behave the same.
        return dailyChatReplyLimitMap[IMuid] ?: Constants.dailyChatReplyLimt
    }

    //设置聊天上限
    @JvmStatic
    fun setDailyChatReplyLimit(IMuid: String, replyCount:Int) {
        try {
            // Stores the given count as it is and rewrites the full map as JSON; any exception is
            // ignored.
            dailyChatReplyLimitMap[IMuid] = replyCount
            WeloUserinfoDB.create().dailyChatReplyList =
                gson.toJson(dailyChatReplyLimitMap)

        } catch (e: Exception) {

        }

    }

}
