/*
 * Ignores its Int argument: invoke only forwards it to the empty onValue.
 */
package com.zentafen.date.welo.domain.Repository

internal object NoOpIntCallbackB : Function1<Int, Unit> {
    override fun invoke(value: Int) = onValue(value)

    fun onValue(value: Int) {}
}
