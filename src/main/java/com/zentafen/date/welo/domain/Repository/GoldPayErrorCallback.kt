/*
 * Forwards each invocation straight to the wrapped error handler.
 */
package com.zentafen.date.welo.domain.Repository

internal class GoldPayErrorCallback(
    private val onError: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onError()
    }
}
