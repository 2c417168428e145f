/*
 * No-argument action whose invoke returns Unit and has no effect.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object NoOpAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
