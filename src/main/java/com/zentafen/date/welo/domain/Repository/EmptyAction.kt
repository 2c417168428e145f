/*
 * Shared no-argument callback that does nothing and returns Unit.
 */
package com.zentafen.date.welo.domain.Repository

object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
