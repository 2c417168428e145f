/*
 * A data class holding a banner and a banner_center string for each of the suffixes zh, en, pt and
 * es, all required at construction.
 */
package com.zentafen.date.welo.presentation.billing.widget.banner

import androidx.annotation.Keep

@Keep
data class haha(
    var banner_zh:String,
    var banner_center_zh:String,

    var banner_en:String,
    var banner_center_en:String,

    var banner_pt:String,
    var banner_center_pt:String,

    var banner_es:String,
    var banner_center_es:String
)
