/*
 * Sends a refuse-call packet over the proto HTTP API and reads the reply as RefuseCallAck. By
 * result code it posts onRefuseQuickMatchDone or onRefuseQuickMatchError on the given
 * RefuseQuickVoiceMatchCoroutine, then returns ResponseHandler's resource for the ack on every
 * path.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.RefuseCallAck

class RefuseCallProtoResponse(
    private val req: Packet,
    private val rc: RefuseQuickVoiceMatchCoroutine
) {
    suspend operator fun invoke(): Resource<*> {
        // A reply of another packet type makes this cast throw before any callback is posted.
        val rsp = NetworkManager.getHttpProtoApi2().send(req) as RefuseCallAck
        // result 1 is handled apart; 0, 2 and 9 share one path
        when (rsp.result) {
            0 -> {
                lanuchPost {
                    rc.onRefuseQuickMatchDone()
                }
            }
            1 -> {
                lanuchPost {
                    rc.onRefuseQuickMatchError()
                }
                return ResponseHandler.handle(rsp)
            }

            2,
            9 -> {
                lanuchPost {
                    rc.onRefuseQuickMatchDone()
                }
            }
        }

        // Result codes other than 0, 1, 2 and 9 reach this line with no callback posted.
        return ResponseHandler.handle(rsp)
    }

}
