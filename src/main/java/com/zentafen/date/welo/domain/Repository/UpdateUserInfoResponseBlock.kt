/*
 * Sends a prepared user-update packet and maps the UpdateUserAck result code to a posted callback
 * on the owning UpdateUserInfoBlock. It returns the ack wrapped by ResponseHandler.handle.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.UpdateUserAck

class UpdateUserInfoResponseBlock(private val req: Packet, private val outer: UpdateUserInfoBlock) {

    suspend operator fun invoke(): Resource<UpdateUserAck> {

        // A reply that is not an UpdateUserAck throws on this cast, and the owning block catches
        // it.
        val rsp = NetworkManager.getHttpProtoApi2().send(req) as UpdateUserAck
        // Code 1 posts success and codes 0, 2 and 9 post failure. Other codes post nothing but
        // still return the handled Resource.
        when (rsp.result) {
            1 -> {
                lanuchPost {
                    outer.successCallback.invoke()
                }
                return ResponseHandler.handle(rsp)
            }
            0, 2, 9 -> {
                lanuchPost {
                    outer.failureCallback.invoke()
                }
                return ResponseHandler.handle(rsp)

            }

        }

        return ResponseHandler.handle(rsp)

    }
}
