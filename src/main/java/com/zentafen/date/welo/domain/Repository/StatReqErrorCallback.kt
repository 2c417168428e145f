/*
 * Relays a stat request failure to the owner's outer listener through onError.
 */
package com.zentafen.date.welo.domain.Repository

internal class StatReqErrorCallback(private val owner: StatReqProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onError()
    }
}
