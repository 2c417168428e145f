/*
 * A shared no-argument function object whose invoke does nothing.
 */
package com.zentafen.date.welo.domain.Repository

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
