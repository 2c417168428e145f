/*
 * Sends a match packet and acts on the ack's result code. It either posts a success or error
 * callback object built around this request, or calls the owner's onFallback. The returned
 * Resource is always ResponseHandler.handle(ack), so the owning QuickVoiceMatchWork checks the
 * same handled state whichever branch ran.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.QuickVoiceMatchAck

internal class QuickVoiceMatchRequest(val req: Packet, val owner: QuickVoiceMatchWork) {
    suspend fun run(): Resource<*> {
        val ack = NetworkManager.getHttpProtoApi2().send(req) as QuickVoiceMatchAck
        // Result code 1 posts the success callback, 4 calls the fallback directly,
        // 0, 2 and 9 post the error callback.
        return when (ack.result) {
            0, 2, 9 -> {
                lanuchPost { QuickVoiceMatchErrorCallback(this@QuickVoiceMatchRequest).invoke() }
                ResponseHandler.handle(ack)
            }
            1 -> {
                lanuchPost { QuickVoiceMatchSuccessCallback(ack, this@QuickVoiceMatchRequest).invoke() }
                ResponseHandler.handle(ack)
            }
            4 -> {
                // This branch is not posted. It calls onFallback directly, before the ack is
                // handled and returned.
                owner.onFallback()
                ResponseHandler.handle(ack)
            }
            else -> ResponseHandler.handle(ack)
        }
    }
}

internal typealias QuickVoiceMatchProcessor = QuickVoiceMatchRequest
