/*
 * Passes the amount field of a captured ResultAmountResponse to the owner's outer onSuccess when
 * invoked.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.ResultAmountResponse

internal class SubmitHostApplySuccessCallback(
    private val response: ResultAmountResponse,
    private val owner: SubmitHostApplyProcessor
) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onSuccess(response.amount)
    }
}
