package com.zentafen.date.welo.presentation.profile.bean

import androidx.annotation.Keep
import com.zentafen.date.welo.base.location.WeloLocationData

/**
 * The stored list of roaming locations, kept as JSON in a preference.
 */
@Keep
class RoamingLocatinData {
    var data: ArrayList<WeloLocationData> = ArrayList()
}
