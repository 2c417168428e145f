/*
 * Holds a description text and an integer icon value for a popup item.
 */
package com.zentafen.date.welo.presentation.profile.bean

import androidx.annotation.Keep

@Keep
class PopDataBean(
    var desc: String,
    var icon: Int
) {
}
