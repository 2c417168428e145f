/*
 * Int handler that discards its progress argument and changes nothing.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object ProgressClampHandler : (Int) -> Unit {
    override fun invoke(progress: Int): Unit = Unit
}
