/*
 * Int handler that ignores its argument and returns Unit on every call.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object SilentIntHandler : (Int) -> Unit {
    override fun invoke(value: Int): Unit = Unit
}
