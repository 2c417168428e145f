/*
 * A mutable holder for a description, an icon int, a selection flag, an optional styled price and
 * a preferGender int; @Keep stops code shrinking from removing it.
 */
package com.zentafen.date.welo.presentation.dialog.data

import android.text.SpannableString
import androidx.annotation.Keep

@Keep
class QuickDataPreferGenderBean {
    var desc: String = ""
    var icon: Int = 0
    var select: Boolean = false
    var price: SpannableString? = null
    var preferGender: Int = 0
}
