/*
 * Builds an order request from a decimal amount string, checksums it and sends it through
 * processProtoResponse, which posts callback or onFailure according to the ack's result code.
 * Exceptions are logged and mapped by ResponseHandler.fromException, and a resource in the FAILURE
 * state posts onFailure through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.CreateOrderAck
import com.rentavik.weloapps.protocol.CreateOrderReq
import timber.log.Timber

internal suspend fun createOrderReqSuspend(
    amount: String,
    goodsId: String,
    currency: String,
    callback: (CreateOrderAck) -> Unit,
    onFailure: () -> Unit
) {
    val resource = try {
        val req = CreateOrderReq().apply {
            payType = 6
            // The amount is scaled by 100 and truncated, so "12.5" becomes 1250; a non-numeric
            // string throws into the catch below.
            this.amount = (amount.toFloat() * 100).toInt()
            this.goodsId = goodsId
            this.currency = currency
        }
        processProtoResponse<CreateOrderAck>(
            req.checksum(req.getDefaultCheckSumInfo()),
            { callback(it) },
            { onFailure() }
        )
    } catch (e: Exception) {
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.fromException(e)
    }
    if (resource.state == State.FAILURE) {
        lanuchPost { onFailure() }
    }
}
