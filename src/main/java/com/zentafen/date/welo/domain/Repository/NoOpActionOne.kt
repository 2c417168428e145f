/*
 * A singleton () -> Unit whose invoke does nothing, for use as an empty callback.
 */
package com.zentafen.date.welo.domain.Repository

internal object NoOpActionOne : () -> Unit {
    override fun invoke() {}
}
