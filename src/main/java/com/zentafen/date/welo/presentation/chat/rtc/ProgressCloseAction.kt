/*
 * No-argument action whose invoke has no effect and returns Unit.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object ProgressCloseAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
