/*
 * Sends a pay-check packet built by the caller and maps its result code to a posted callback for
 * the processor. It then returns the resource that ResponseHandler makes from the response.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.CheckPayResultAck
import com.rentavik.weloapps.protocol.Packet

internal suspend inline fun handleCheckPayResult(payReq: Packet, token: CheckPayResultProcessor): Resource<Packet> {
    val resource = NetworkManager.getHttpProtoApi2().send(payReq) as CheckPayResultAck
    when (resource.result) {
        1 -> {
            // On result 1 the user info is pulled again before the success callback is posted.
            WeloUserInfoRepository.forcePullUserInfo()
            lanuchPost(
                callback = CheckPayResultSuccessCallback(resource, token)
            )
        }
        6 -> lanuchPost(callback = CheckPayResultStatusSixCallback(token))
        10 -> lanuchPost(callback = CheckPayResultStatusTenCallback(token))
        // Codes not listed here post nothing but still reach the handler below.
        0, 2, 11, -> lanuchPost(
            callback = CheckPayResultErrorCallback(token)
        )
    }
    return ResponseHandler.handle(resource)
}
