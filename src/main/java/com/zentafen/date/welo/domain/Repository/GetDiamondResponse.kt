/*
 * Sends a packet and blocks the calling thread with runBlocking until the reply arrives. It then
 * dispatches on the reply's result code and returns the reply wrapped by
 * ResponseHandler.fromResponse.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.Packet
import kotlinx.coroutines.runBlocking

internal inline fun <reified T : Packet> processProtoResponse(
    req: Packet,
    crossinline onSuccess: (T) -> Unit,
    crossinline onFailure: () -> Unit
) = runBlocking {
    // Because T is reified, a reply of another type fails this cast and throws to the caller's
    // catch.
    val ack = NetworkManager.getHttpProtoApi2().send(req) as T
    // 1 hands the ack to onSuccess; 0, 2 and 9 go to onFailure
    when (ack.result) {
        1 -> lanuchPost { onSuccess(ack) }
        0, 2, 9 -> lanuchPost { onFailure() }
    }
    ResponseHandler.fromResponse(ack)
}
