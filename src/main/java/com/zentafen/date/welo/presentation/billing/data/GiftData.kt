/*
 * Gift entry with id and gold (both default "1"), picture, description and selection flag.
 */
package com.zentafen.date.welo.presentation.billing.data

import androidx.annotation.Keep

@Keep
class GiftData {
    var id = "1"
    var gold = "1"
    var pic = ""
    var desc = ""
    var selected = false
}
