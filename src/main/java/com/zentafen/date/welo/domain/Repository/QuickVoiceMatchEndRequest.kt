/*
 * Sends a match-end packet through NetworkManager's proto API and uses the ack's result to pick
 * one of two callback objects built around this request, posting it through lanuchPost. Any other
 * result code posts nothing. Every branch returns ResponseHandler.handle(ack), so the caller sees
 * the same handled ack whichever callback was posted.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.QuickVoiceMatchEndAck

internal class QuickVoiceMatchEndRequest(val req: Packet, val owner: QuickVoiceMatchEndWork) {
    suspend fun run(): Resource<*> {
        // A reply of any other packet type makes this cast throw, and the exception reaches the
        // owning work's catch block.
        val ack = NetworkManager.getHttpProtoApi2().send(req) as QuickVoiceMatchEndAck
        // Result code 1 posts the success callback; 0, 2 and 9 post the error callback.
        return when(ack.result) {
            0, 2, 9 -> {
                lanuchPost { QuickVoiceMatchEndCallbackInvoker(this@QuickVoiceMatchEndRequest).invoke() }
                ResponseHandler.handle(ack)
            }
            1 -> {
                lanuchPost { QuickVoiceMatchEndCallback(this@QuickVoiceMatchEndRequest).invoke() }
                ResponseHandler.handle(ack)
            }
            else -> ResponseHandler.handle(ack)
        }
    }
}

internal typealias QuickVoiceMatchEndProcessor = QuickVoiceMatchEndRequest
internal typealias NetworkRepositoryQuickVoiceMatchEnd = QuickVoiceMatchEndRequest
