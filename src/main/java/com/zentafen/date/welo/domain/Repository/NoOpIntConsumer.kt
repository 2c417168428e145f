/*
 * A singleton function taking an Int that discards it and does nothing.
 */
package com.zentafen.date.welo.domain.Repository

internal object NoOpIntConsumer : (Int) -> Unit {
    override fun invoke(t: Int) {

    }
}
