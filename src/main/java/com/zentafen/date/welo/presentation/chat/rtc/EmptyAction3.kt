/*
 * Empty () -> Unit object; calling it has no effect.
 */
package com.zentafen.date.welo.presentation.chat.rtc

internal object EmptyAction3 : () -> Unit {
    override fun invoke() {

    }
}
