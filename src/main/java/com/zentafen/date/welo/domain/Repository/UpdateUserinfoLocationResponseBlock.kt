/*
 * Sends a prepared location-update packet and returns the UpdateUserAck wrapped by
 * ResponseHandler.handle, without reading its result code or posting any callback.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.UpdateUserAck

class UpdateUserinfoLocationResponseBlock(private val req: Packet) {
    suspend operator fun invoke(): Resource<UpdateUserAck> {

        // A reply that is not an UpdateUserAck throws on this cast.
        val rsp = NetworkManager.getHttpProtoApi2().send(req) as UpdateUserAck

        return ResponseHandler.handle<UpdateUserAck>(rsp)

    }
}
