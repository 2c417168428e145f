/*
 * Holds a CheckPayResponse until invoke runs, then hands only its result field to the owner's
 * outer onSuccess.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.CheckPayResponse

internal class CheckPayResultSuccessCallback(
    private val response: CheckPayResponse,
    private val owner: CheckPayResultProcessor
) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onSuccess(response.result)
    }
}
