/*
 * Singleton zero-argument lambda that ignores every call made to it.
 */
package com.zentafen.date.welo.presentation.chat.rtc

internal object EmptyAction4 : () -> Unit {
    override fun invoke() {

    }
}
