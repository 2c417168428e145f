/*
 * Sends a refuse-quick-voice-match packet and reads the reply as RefuseQuickVoiceMatchAck. Results
 * 0, 2 and 9 post onRefuseQuickSecondMatchDone and result 1 posts onRefuseQuickMatchSecondError.
 * It follows the same pattern as RefuseCallProtoResponse, with a different ack type and a
 * different callback pair on the same coroutine.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.RefuseQuickVoiceMatchAck

class RefuseQuickVoiceMatchProtoResponse(private val req: Packet,private val rc: RefuseQuickVoiceMatchCoroutine) {
    suspend operator fun invoke(): Resource<*> {
        // A reply of any other packet type makes this cast throw before any callback is posted.
        val rsp = NetworkManager.getHttpProtoApi2().send(req) as RefuseQuickVoiceMatchAck
        // result 1 is handled apart; 0, 2 and 9 share one path
        when (rsp.result) {
            0 -> {
                lanuchPost {
                    rc.onRefuseQuickSecondMatchDone()
                }
            }
            1 -> {
                lanuchPost {
                    rc.onRefuseQuickMatchSecondError()
                }
                return ResponseHandler.handle(rsp)
            }

            2,
            9 -> {
                lanuchPost {
                    rc.onRefuseQuickSecondMatchDone()
                }
            }
        }

        // Any other result code posts no callback and only returns the handled resource.
        return ResponseHandler.handle(rsp)
    }
}
