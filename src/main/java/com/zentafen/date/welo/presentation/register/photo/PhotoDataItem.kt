package com.zentafen.date.welo.presentation.register.photo

import android.net.Uri
import com.heaven7.android.dragflowlayout.f_2
import common.base.item.BaseItem

class PhotoDataItem private constructor() : BaseItem(), f_2 {

    var uniqueNumber: Int = 0
    var text: String = ""
    var loading: Boolean = false
    var dataUri: Uri? = null

    override fun toString(): String {
        return "PhotoDataItem(uniqueNumber=$uniqueNumber, text='$text',isLoading=$loading, dataUri=$dataUri,)"
    }

    /**
     * True only once a data URI has been set.
     */
    override fun a(): Boolean {
        return dataUri != null
    }

    // Creates items with increasing numbers and a "test_" text
    companion object PhotoDataItemFactory {
        var i = 1000
        /**
         * Synchronized so two concurrent calls never read the same counter value; numbering starts
         * at 1000 and is shared by all items.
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
