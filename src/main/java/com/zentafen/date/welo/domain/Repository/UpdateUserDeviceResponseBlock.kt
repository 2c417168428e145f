/*
 * Sends a prepared device-update packet and turns the server's result code into a posted callback
 * on the owning UpdateUserDeviceReqBlock. It also returns a Resource for that block to inspect.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.UpdateUserDeviceAck

class UpdateUserDeviceResponseBlock(private val req: Packet, private val outer: UpdateUserDeviceReqBlock) {

    suspend operator fun invoke(): Resource<UpdateUserDeviceAck> {

        // A reply of another type throws on this cast, and the exception reaches the owning
        // block's catch.
        val rsp = NetworkManager.getHttpProtoApi2().send(req) as UpdateUserDeviceAck

        // Code 1 posts success and codes 0, 2 and 9 post failure. Any other code posts nothing,
        // and every path returns ResponseHandler.handle(rsp).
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
