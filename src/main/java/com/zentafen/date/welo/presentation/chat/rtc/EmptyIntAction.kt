/*
 * Int callback that forwards each value to onIntValue, which ignores it.
 */
package com.zentafen.date.welo.presentation.chat.rtc

internal object EmptyIntAction : (Int) -> Unit {
    override fun invoke(value: Int) {
        onIntValue(value)
    }
    fun onIntValue(value: Int) {

    }
}
