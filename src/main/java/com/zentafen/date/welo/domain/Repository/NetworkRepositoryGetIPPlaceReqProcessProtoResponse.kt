/*
 * Sends the IP place request, casts the reply to GetIPPlaceAck and maps its result code to a
 * scheduled callback: 1 to IpPlaceSuccessCallback with the reply, 0, 2 and 9 to
 * IpPlaceErrorCallback, any other code to none. Every branch returns ResponseHandler.handle(rsp),
 * and two aliases name the processor and the outer request type.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetIPPlaceAck
import com.rentavik.weloapps.protocol.Packet

class NetworkRepositoryGetIPPlaceReqProcessProtoResponse constructor(
    private val req: Packet,
    internal val outer: NetworkRepositoryGetIPPlaceReq
) {
    suspend operator fun invoke(): Resource<Any> {
        val rsp = NetworkManager.getHttpProtoApi2().send(req) as GetIPPlaceAck

        return when (rsp.getResult()) {
            1 -> {
                lanuchPost {
                    IpPlaceSuccessCallback(rsp, this).invoke()
                }
                ResponseHandler.handle(rsp)
            }
            0,
            2,
            9 -> {
                lanuchPost {
                    IpPlaceErrorCallback(this).invoke()
                }
                ResponseHandler.handle(rsp)
            }

            else -> ResponseHandler.handle(rsp)
        }

    }

}

typealias IpPlaceProcessor = NetworkRepositoryGetIPPlaceReqProcessProtoResponse
/**
 * outer is typed by this alias, parameterized with a no-argument callback.
 */
typealias NetworkRepositoryGetIPPlaceReq = RequestCallbacks<() -> Unit>
