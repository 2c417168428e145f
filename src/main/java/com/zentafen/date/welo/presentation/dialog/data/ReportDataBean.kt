/*
 * Holds a description, an icon int and an extra string that defaults to empty; @Keep keeps it
 * through shrinking.
 */
package com.zentafen.date.welo.presentation.dialog.data

import androidx.annotation.Keep

@Keep
class ReportDataBean(
        var desc: String,
        var icon: Int,
        var obj: String = ""
)
