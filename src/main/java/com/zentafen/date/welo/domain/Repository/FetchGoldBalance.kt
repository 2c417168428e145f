/*
 * Sends a gold-balance request as a suspend call, posts a callback chosen by the ack's result code
 * through lanuchPost, and returns the ack wrapped by ResponseHandler.handleResponse.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetGoldBalanceAck
import com.rentavik.weloapps.protocol.Packet

internal suspend fun fetchGoldBalance(req: Packet): Resource<*> {
    val ack = NetworkManager.getHttpProtoApi2().send(req) as GetGoldBalanceAck
    when (ack.getResult()) {
        1 -> {
            lanuchPost {
                GoldBalanceUpdateCallback(ack).invoke()
            }
        }
        // Codes 0, 2 and 9 invoke the empty NoOpActionGoldB; other codes post nothing.
        0, 2, 9 -> {
            lanuchPost {
                NoOpActionGoldB()
            }
        }
    }
    return ResponseHandler.handleResponse(ack)
}
