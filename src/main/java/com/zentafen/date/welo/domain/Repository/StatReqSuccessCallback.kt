/*
 * Relays a stat request success to the owner's outer onSuccess, with no data.
 */
package com.zentafen.date.welo.domain.Repository

internal class StatReqSuccessCallback(private val owner: StatReqProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onSuccess()
    }
}
