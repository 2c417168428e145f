/*
 * No-argument action whose invoke does nothing and returns Unit.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object ProgressStopAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
