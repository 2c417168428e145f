/*
 * Sends a prebuilt packet over the HTTP proto API, reads the reply as a GetVideoUserListAck and
 * branches on its result code. Code 1 posts a VideoUserListBuilder, codes 0, 2 and 9 post a
 * VideoUserListErrorAction, and any other code posts nothing. Whatever the code, the ack then goes
 * to ResponseHandler.handleResponse, and that value is what the caller receives.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetVideoUserListAck
import com.rentavik.weloapps.protocol.Packet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal class GetVideoUserListProtoCoroutine(
    val req: Packet,
    completion: Continuation<Any?>?,
    val outer: GetVideoUserListReqCoroutine
) : suspend (CoroutineScope) -> Any? {
    private var scope: CoroutineScope? = null

    override suspend fun invoke(value: CoroutineScope): Any? {
        scope = value
        return invokeSuspend(Result.success(Unit))
    }

    suspend fun invokeSuspend(result: Result<Any?>): Any? {
        // A reply of any other type fails the cast and throws out of invokeSuspend, so no action
        // is posted.
        return (NetworkManager.getHttpProtoApi2().send(req) as GetVideoUserListAck).let { videoResponse ->
            when (videoResponse.result) {
                1 -> {
                    lanuchPost {
                        VideoUserListBuilder(videoResponse, this@GetVideoUserListProtoCoroutine).invoke()
                    }
                }
                0, 2, 9 -> {
                    lanuchPost {
                        VideoUserListErrorAction(this@GetVideoUserListProtoCoroutine).invoke()
                    }
                }
            }

            ResponseHandler.handleResponse<GetVideoUserListAck>(videoResponse)
        }
    }
}

internal typealias VideoUserListReqHandler = GetVideoUserListProtoCoroutine
