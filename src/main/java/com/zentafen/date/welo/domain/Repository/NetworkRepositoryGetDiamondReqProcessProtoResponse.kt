/*
 * Sends one diamond request and turns its AmountRsp reply into a Resource. The reply's result code
 * picks which action lanuchPost posts, and outer links those actions to the
 * NetworkRepositoryGetDiamondReq call that owns them.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.AmountRsp
import com.rentavik.weloapps.protocol.Packet

class NetworkRepositoryGetDiamondReqProcessProtoResponse constructor(
    private val req: Packet,
    internal val outer: NetworkRepositoryGetDiamondReq
) {
    suspend operator fun invoke(): Resource<Any> {
        val rsp = NetworkManager.getHttpProtoApi2().send(req) as AmountRsp
        // Result 1 posts the amount and 0, 2 or 9 the error; every branch returns the handled reply.
        when (rsp.getResult()) {
            1 -> lanuchPost(callback = DiamondReqSuccessAction(rsp, this))
            // Any code besides 0, 1, 2 and 9 posts no action at all.
            0, 2, 9 -> lanuchPost(callback = DiamondReqErrorAction(this))
        }
        return ResponseHandler.handle(rsp)
    }
}

typealias DiamondReqHandler = NetworkRepositoryGetDiamondReqProcessProtoResponse
