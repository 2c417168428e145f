/*
 * A stateless singleton callback whose invoke returns immediately without any effect.
 */
package com.zentafen.date.welo.domain.Repository

internal object NoOpActionThree : () -> Unit {
    override fun invoke() {}
}
