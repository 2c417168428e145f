/*
 * Int handler that ignores the value it receives and returns Unit.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object NoOpIntHandler : (Int) -> Unit {
    override fun invoke(value: Int): Unit = Unit
}
