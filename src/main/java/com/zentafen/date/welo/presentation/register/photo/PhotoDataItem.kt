/*
 * Holds one photo slot for a draggable flow layout: a number, a label, a loading flag and an
 * optional image Uri. The constructor is private, so items come only from the companion factory,
 * which stamps each one with the next value of a shared counter. A slot can be dragged only once
 * it has a Uri.
 */
package com.zentafen.date.welo.presentation.register.photo

import android.net.Uri
import com.heaven7.android.dragflowlayout.IDraggable
import common.base.item.BaseItem

class PhotoDataItem private constructor() : BaseItem(), IDraggable {

    var uniqueNumber: Int = 0
    var text: String = ""
    @set:JvmName("putLoading")
    var loading: Boolean = false
    @get:JvmName("dataUriValue") @set:JvmName("putDataUri")
    var dataUri: Uri? = null

    // The accessor names the view models call.
    fun isLoading() = loading
    fun setLoading(value: Boolean) { loading = value }
    fun getDataUri() = dataUri
    fun setDataUri(value: Uri?) { dataUri = value }
    val uri get() = dataUri

    override fun toString(): String {
        return "PhotoDataItem(uniqueNumber=$uniqueNumber, text='$text',isLoading=$loading, dataUri=$dataUri,)"
    }

    override fun isDraggable(): Boolean {
        return dataUri != null
    }

    // Creates items with increasing numbers and a "test_" text
    companion object PhotoDataItemFactory {
        var i = 1000
        val factory get() = this

        fun createEmpty() = createItem()

        fun createCropped() = createItem()

        fun create() = createItem()
        /**
         * Synchronized so two threads never get the same counter value. Starting at 1000, the
         * first item gets number 1000 and text test_1000, and the next gets 1001.
         */
        @Synchronized
        fun createItem(): PhotoDataItem {
            val item = PhotoDataItem()
            item.uniqueNumber = i++
            item.text = "test_" + item.uniqueNumber
            return item
        }
    }
}
