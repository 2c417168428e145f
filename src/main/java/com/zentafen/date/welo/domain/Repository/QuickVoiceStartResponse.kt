/*
 * Sends a caller-built packet and treats the reply as a QuickVoiceStartAck. It posts a callback
 * chosen by the ack's result code and returns ResponseHandler.handle's Resource. There is no
 * try/catch, so a send failure or a wrong reply type throws to the caller.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.QuickVoiceStartAck

suspend fun processQuickVoiceStartResponse(
    req: Packet,
    onSuccess: (QuickVoiceStartAck) -> Unit,
    onFailure: () -> Unit
): Resource<*> {
    val ack: QuickVoiceStartAck = NetworkManager.getHttpProtoApi2().send(req) as QuickVoiceStartAck
    // Codes 0, 2 and 9 all post onFailure, and 1 posts onSuccess with the ack. For example, a code
    // of 5 posts nothing and only returns the handler's Resource.
    return when (ack.result) {
        0 -> {
            lanuchPost { onFailure() }
            ResponseHandler.handle(ack)
        }
        1 -> {
            lanuchPost { onSuccess(ack) }
            ResponseHandler.handle(ack)
        }
        2, 9 -> {
            lanuchPost { onFailure() }
            ResponseHandler.handle(ack)
        }
        else -> {
            ResponseHandler.handle(ack)
        }
    }
}
