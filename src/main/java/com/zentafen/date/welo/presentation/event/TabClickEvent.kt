/*
 * Data class event for a tab position, so two instances compare equal by position.
 */
package com.zentafen.date.welo.presentation.event

import androidx.annotation.Keep

@Keep
data class TabClickEvent(var position:Int)
