/*
 * When invoked, passes the amount field of the stored AmountRsp to the owner's outer onResult.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.AmountRsp

internal class DiamondReqSuccessAction(private val response: AmountRsp, private val owner: DiamondReqHandler) :
    () -> Unit {
    override fun invoke() = owner.outer.onResult(response.amount)
}
