/*
 * A Gson model for one billing banner, with a factory for numbered test items.
 */
package com.zentafen.date.welo.presentation.billing.widget.banner

import androidx.annotation.Keep
import cc.zenlabex.common.endpoints.ServerEndpoints
import com.google.gson.annotations.SerializedName

@Keep
class BillingBannerItem constructor(
        @SerializedName("index")
        var index: Int = 0,
        @SerializedName("text_title")
        var textTitle: String = "",
        @SerializedName("text_desc")
        var textDesc: String = "") {
    /**
     * The getter prefixes ServerEndpoints.fileJsonServer to the stored value, so it never returns
     * null; a null field yields the prefix followed by the text null.
     */
    @SerializedName("image_url")
    var imageUrl: String? = null
        get() = ServerEndpoints.fileJsonServer + field

    @Transient
    var uniqueNumber: Int = 0


    companion object {
        @Transient
        private var sortIndex = 1000

        /**
         * Synchronized, so concurrent calls never get the same number. The first item gets 1000,
         * with title test_1000 and description desc_1000 followed by a space.
         */
        @Synchronized
        fun createTestItem(): BillingBannerItem {
            val item = BillingBannerItem()
            item.uniqueNumber = sortIndex++
            item.textTitle = "test_${item.uniqueNumber}"
            item.textDesc = "desc_${item.uniqueNumber} "
            return item
        }
    }

    override fun toString(): String {
        return "BillingBannerItem(textTitle='$textTitle', textDesc='$textDesc', imageUrl=$imageUrl)"
    }
}
