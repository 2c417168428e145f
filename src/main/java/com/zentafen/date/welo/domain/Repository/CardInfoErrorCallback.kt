/*
 * Function object that forwards each invocation to the wrapped error handler.
 */
package com.zentafen.date.welo.domain.Repository

private class CardInfoErrorCallback(
    private val onError: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onError()
    }
}
