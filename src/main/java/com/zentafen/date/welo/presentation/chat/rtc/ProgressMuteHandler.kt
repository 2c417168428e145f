/*
 * Int handler that discards the volume value and changes no state.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object ProgressMuteHandler : (Int) -> Unit {
    override fun invoke(volume: Int): Unit = Unit
}
