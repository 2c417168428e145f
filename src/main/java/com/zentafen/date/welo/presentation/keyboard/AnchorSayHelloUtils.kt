/*
 * Keeps an in-memory map from user id to the epoch second of the last greeting, mirrored as a JSON
 * string in WeloUserinfoDB. loadAnchorSayHello must run first to fill the map from storage. Until
 * then the map starts empty, and recordSayHello would write only new entries over the stored JSON.
 * Each record rewrites the whole map to storage.
 */
package com.zentafen.date.welo.presentation.keyboard

import android.text.TextUtils
import com.google.gson.Gson
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import timber.log.Timber

object AnchorSayHelloUtils {
    private var gson: Gson = Gson()

    private var anchorSayHelloMap: MutableMap<Int, Int> = LinkedHashMap<Int, Int>()

    fun loadAnchorSayHello() {
        var anchorSayhelloList =
            WeloUserinfoDB.create().anchorSayhelloList
        val type = AnchorSayHelloTypeToken().type

        // When nothing is stored, an empty JSON object is written so later loads take the parse
        // branch; the in-memory map is left as it is.
        if (TextUtils.isEmpty(anchorSayhelloList)) {
            Timber.d("AnchorSayHelloUtiles  is null" + AppUtils.getInstance().getGlobalLogInfo(null))
            val map = LinkedHashMap<Int, Int>()
            WeloUserinfoDB.create().anchorSayhelloList =
                gson.toJson(map)
        } else {
            anchorSayHelloMap = gson.fromJson(anchorSayhelloList, type)
            Timber.d("AnchorSayHelloUtiles  data:" + anchorSayHelloMap.toString() + AppUtils.getInstance().getGlobalLogInfo(null))
        }
    }

    fun getAnchorSayHelloMap(): MutableMap<Int, Int> {
        return anchorSayHelloMap!!
    }

    @JvmStatic
    fun recordSayHello(uid: Int) {
        try {
            // The value is seconds since the epoch truncated to Int, and a repeat greeting to the
            // same uid replaces the older time. Any exception in this block is caught and ignored.
            anchorSayHelloMap.put(uid, (System.currentTimeMillis() / 1000).toInt())
            WeloUserinfoDB.create().anchorSayhelloList =
                gson.toJson(anchorSayHelloMap)
            Timber.d(
                "AnchorSayHelloUtiles  updata : " + WeloUserinfoDB.create().dailyChatReplyList + AppUtils.getInstance().getGlobalLogInfo(null)
            )
        } catch (e: Exception) {

        }
    }
}
