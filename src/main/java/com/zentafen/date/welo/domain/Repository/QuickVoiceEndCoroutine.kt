/*
 * Sends a prepared packet, casts the reply to QuickVoiceEndAck and returns ResponseHandler's
 * Resource for it. A success callback is posted for result 1 and an error callback for 0, 2 or 9,
 * each given this instance and through it owner.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.QuickVoiceEndAck

/**
 * Sends the quick voice end request and maps its result code to a [Resource].
 */
internal class QuickVoiceEndCoroutine(
    private val req: Packet,
    val owner: QuickVoiceEndWork
) {
    suspend operator fun invoke(): Resource<*> {
        // There is no try here, so a send failure or a reply of another type is thrown to the
        // caller.
        val rsp = NetworkManager.getHttpProtoApi().send(req) as QuickVoiceEndAck
        return when (rsp.getResult()) {
            1 -> {
                lanuchPost(callback = QuickVoiceEndSuccessCallback(rsp, this))
                ResponseHandler.handle(rsp)
            }
            0, 2, 9 -> {
                lanuchPost(callback = QuickVoiceEndErrorCallback(this))
                ResponseHandler.handle(rsp)
            }
            else -> ResponseHandler.handle(rsp)
        }
    }
}

/**
 * Both names refer to the same class, so either one constructs it.
 */
internal typealias QuickVoiceEndProcessor = QuickVoiceEndCoroutine
