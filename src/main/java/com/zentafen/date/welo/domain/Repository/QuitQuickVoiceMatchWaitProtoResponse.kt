/*
 * Sends the quit-wait packet over the proto HTTP API and reads the reply as
 * QuitQuickVoiceMatchWaitAck. It maps the result code to a callback on the owning coroutine,
 * posted through lanuchPost, and returns ResponseHandler's resource for the ack.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.QuitQuickVoiceMatchWaitAck

class QuitQuickVoiceMatchWaitProtoResponse(
    private val req: Packet,
    private val pc: QuitQuickVoiceMatchWaitCoroutine
) {
    suspend operator fun invoke(): Resource<*> {
        // A reply of another packet type makes this cast throw, and the caller's catch turns that
        // into a handled error.
        val rsp = NetworkManager.getHttpProtoApi2().send(req) as QuitQuickVoiceMatchWaitAck
        // result 1 is handled apart; 0, 2 and 9 share one path
        when (rsp.result) {
            0 -> {
                lanuchPost {
                    pc.onSuccess()
                }
            }
            1 -> {
                lanuchPost {
                    pc.onFailure()
                }
                // This early return gives the same resource as the final return below.
                return ResponseHandler.handle(rsp)
            }
            2,
            9 -> {
                lanuchPost {
                    pc.onSuccess()
                }
            }
        }

        return ResponseHandler.handle(rsp)
    }
}
