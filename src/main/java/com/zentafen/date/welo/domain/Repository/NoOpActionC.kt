/*
 * Does nothing when invoked; usable wherever an empty no-argument callback is needed.
 */
package com.zentafen.date.welo.domain.Repository

internal object NoOpActionC : Function0<Unit> {
    override fun invoke() {}
}
