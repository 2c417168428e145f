/*
 * No-argument action that does nothing, usable wherever () -> Unit fits.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object ProgressEmptyAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
