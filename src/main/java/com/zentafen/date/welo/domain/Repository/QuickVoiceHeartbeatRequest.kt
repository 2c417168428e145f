/*
 * Sends a heartbeat packet through NetworkManager's proto API and uses the ack's result code to
 * choose which callback object to post. The owner field ties this request to the
 * QuickVoiceHeartbeatWork that created it. The returned Resource is always
 * ResponseHandler.handle(ack), whatever code arrived.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.QuickVoiceHeartbeatAck

internal class QuickVoiceHeartbeatRequest(val req: Packet, val owner: QuickVoiceHeartbeatWork) {
    suspend fun run(): Resource<*> {
        // The cast throws if the reply is not a QuickVoiceHeartbeatAck. The calling work's catch
        // block then logs the exception and handles it.
        val ack = NetworkManager.getHttpProtoApi2().send(req) as QuickVoiceHeartbeatAck
        // Result code 1 posts the success callback; 0, 2 and 9 post the error callback.
        return when (ack.result) {
            0, 2, 9 -> {
                lanuchPost { QuickVoiceHeartbeatErrorCallback(this@QuickVoiceHeartbeatRequest).invoke() }
                ResponseHandler.handle(ack)
            }
            1 -> {
                lanuchPost { QuickVoiceHeartbeatSuccessCallback(ack, this@QuickVoiceHeartbeatRequest).invoke() }
                ResponseHandler.handle(ack)
            }
            else -> ResponseHandler.handle(ack)
        }
    }
}

internal typealias QuickVoiceHeartbeatProcessor = QuickVoiceHeartbeatRequest
