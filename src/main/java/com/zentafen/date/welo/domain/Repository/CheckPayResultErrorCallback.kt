/*
 * Relays a failed pay-result check to the owner's outer listener through onError, with no details.
 */
package com.zentafen.date.welo.domain.Repository

internal class CheckPayResultErrorCallback(private val owner: CheckPayResultProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onError()
    }
}
