/*
 * Int handler that ignores its value and returns Unit on every call.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object ProgressIntHandler : (Int) -> Unit {
    override fun invoke(value: Int): Unit = Unit
}
