/*
 * Relays a user-signature fetch failure to the owner's outer listener through onError.
 */
package com.zentafen.date.welo.domain.Repository

internal class TimSignErrorCallback(private val owner: TimSignProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onError()
    }
}
