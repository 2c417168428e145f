/*
 * No-argument action that does nothing when invoked, fitting any () -> Unit parameter.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object IdleAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
