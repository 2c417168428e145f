/*
 * Sends a match-recommend packet over the proto HTTP API, casts the reply to GetMatchRecommendAck
 * and picks a callback from its result code before converting the reply to a Resource with
 * ResponseHandler.handle.
 */
package com.rentavik.weloapps.protocol

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetMatchRecommendAck
import com.rentavik.weloapps.protocol.Packet

suspend fun processMatchRecommendResponse(req: Packet, onSuccess: (GetMatchRecommendAck) -> Unit,
                                          onFailure: () -> Unit): Resource<*> {
        // A reply of another type fails this cast with an exception, which the caller's try block
        // turns into an error Resource.
        val response = NetworkManager.getHttpProtoApi2().send(req) as GetMatchRecommendAck
        // Code 1 passes the whole ack to onSuccess; 0, 2 and 9 call onFailure; any other code
        // calls neither, leaving the outcome to the caller's FAILURE check.
        when (response.result) {
                1 -> {
                      lanuchPost {
                              onSuccess(response)
                      }
                }
                0, 2, 9 ->{
                      lanuchPost {
                              onFailure()
                      }
                }
        }
        return ResponseHandler.handle(response)
}
