/*
 * A Gson model of four strings keyed to_url, text_desc, text_title and btn_text. Gson uses the
 * no-argument constructor, so a field stays an empty string when its JSON key is absent.
 */
package com.zentafen.date.welo.presentation.billing.widget.banner

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class BannerCenterDataItem {
    @SerializedName("to_url")
    var to_url: String = ""
    @SerializedName("text_desc")
    var text_desc: String = ""
    @SerializedName("text_title")
    var text_title: String = ""
    @SerializedName("btn_text")
    var btn_text: String = ""
}
