/*
 * Passes the diamondAdd field of a captured AddDiamondsRsp to the owner's outer onSuccess when
 * invoked.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.AddDiamondsRsp

internal class SetValidDiamondsSuccessCallback(
    private val response: AddDiamondsRsp,
    private val owner: SetValidDiamondsProcessor
) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onSuccess(response.diamondAdd)
    }
}
