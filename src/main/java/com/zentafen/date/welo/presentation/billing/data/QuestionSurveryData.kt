/*
 * Survey option with an id, its text, and flags for showing text and selection.
 */
package com.zentafen.date.welo.presentation.billing.data

import androidx.annotation.Keep

@Keep
class QuestionSurveryData{
    var text = ""
    var showText = false
    var select = false
    var id = ""
}
