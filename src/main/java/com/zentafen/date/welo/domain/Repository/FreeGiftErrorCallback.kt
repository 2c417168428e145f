/*
 * Adapts an error handler into a function object that calls it when invoked.
 */
package com.zentafen.date.welo.domain.Repository

internal class FreeGiftErrorCallback(
    private val onError: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onError()
    }
}
