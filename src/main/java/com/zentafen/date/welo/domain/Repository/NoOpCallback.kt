/*
 * A singleton no-argument function that ignores each call and returns Unit.
 */
package com.zentafen.date.welo.domain.Repository

internal object NoOpCallback: () -> Unit {

    override fun invoke() {
    }
}
