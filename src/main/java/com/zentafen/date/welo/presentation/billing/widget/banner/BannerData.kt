/*
 * A Gson model of two maps, one of banner item lists and one of trigger position strings, each
 * keyed by an Int that Gson parses from the JSON object keys.
 */
package com.zentafen.date.welo.presentation.billing.widget.banner

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class BannerData {

    @SerializedName("banner_map")
    var bannerData = mutableMapOf<Int, MutableList<BillingBannerItem>>()

    @SerializedName("trigger_position")
    var triggerPosition = mutableMapOf<Int, String>()
}
