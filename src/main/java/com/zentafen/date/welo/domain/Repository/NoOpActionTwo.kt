/*
 * An object implementing () -> Unit with an empty invoke, usable wherever no action is needed.
 */
package com.zentafen.date.welo.domain.Repository

internal object NoOpActionTwo : () -> Unit {
    override fun invoke() {}
}
