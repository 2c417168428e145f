/*
 * Sends the Firebase custom token request, casts the reply to GetFirebaseCustomTokenAck and
 * branches on its result code. Code 1 schedules a success action with the reply, codes 0, 2 and 9
 * schedule an error action, and every code ends in ResponseHandler.handle, whose Resource the
 * caller checks for failure.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetFirebaseCustomTokenAck
import com.rentavik.weloapps.protocol.Packet

class NetworkRepositoryGetFirebaseCustomTokenReqProcessProtoResponse constructor(
    private val req: Packet,
    internal val outer: NetworkRepositoryGetFirebaseCustomTokenReq
) {
    suspend operator fun invoke(): Resource<Any> {
        // A reply of another packet type makes this cast throw; the caller catches it and converts
        // it through ResponseHandler.
        val rsp = NetworkManager.getHttpProtoApi2().send(req) as GetFirebaseCustomTokenAck

        return when (rsp.getResult()) {
            1 -> {
                lanuchPost {
                    FirebaseTokenSuccessAction(rsp, this).invoke()
                }
                ResponseHandler.handle(rsp)
            }
            0,
            2,
            9 -> {
                lanuchPost {
                    FirebaseTokenErrorAction(this).invoke()
                }
                ResponseHandler.handle(rsp)
            }

            else -> ResponseHandler.handle(rsp)
        }

    }

}

typealias FirebaseCustomTokenReqHandler = NetworkRepositoryGetFirebaseCustomTokenReqProcessProtoResponse
