/*
 * Singleton zero-argument callback whose invocation does nothing and returns Unit.
 */
package com.zentafen.date.welo.domain.Repository

internal object NoOpActionOne2 : Function0<Unit> {
    override fun invoke() { // no implementation
    }
}
