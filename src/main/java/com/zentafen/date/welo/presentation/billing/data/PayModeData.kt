/*
 * One payment option: nullable mode, icon URL or resource id, type code, description and
 * selected/default flags. toString prints every field except iconID and selected.
 */
package com.zentafen.date.welo.presentation.billing.data

import androidx.annotation.Keep

@Keep
class PayModeData{
    var payMode:Int? = null
    var iconUrl:String? = null
    var iconID:Int? = null
    var desc: String = ""
    var selected = false
    var paymentTypeCode:String? = null
    var default: Boolean = false

    override fun toString(): String {
        return "PayModeData" +
                "{payMode:$payMode,desc:$desc,iconUrl:$iconUrl,paymentTypeCode :$paymentTypeCode" +
                " ,default :$default}"
    }
}
