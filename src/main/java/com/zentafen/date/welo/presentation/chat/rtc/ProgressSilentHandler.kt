/*
 * Int handler that discards the volume it receives and returns Unit.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object ProgressSilentHandler : (Int) -> Unit {
    override fun invoke(volume: Int): Unit = Unit
}
