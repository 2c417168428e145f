/*
 * Sends an already built packet and casts the reply to CreateOrderAck. Result 1 runs onSuccess
 * with the ack, and 0, 2 or 11 run onFailure.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.CreateOrderAck
import com.rentavik.weloapps.protocol.Packet

internal suspend fun createOrderProtoResponse(
    request: Packet,
    onSuccess: (CreateOrderAck) -> Unit,
    onFailure: () -> Unit
) = (NetworkManager.getHttpProtoApi2().send(request) as CreateOrderAck).let { response ->
    when(response.result){
        1 -> { lanuchPost { onSuccess.invoke(response) } }
        0,2,11 -> { lanuchPost { onFailure.invoke() } }
    }
    // This value is the function's return value; send or cast exceptions reach the caller.
    ResponseHandler.handleResponse(response)
}
