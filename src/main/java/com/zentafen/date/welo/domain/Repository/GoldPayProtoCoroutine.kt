/*
 * Sends a gold pay packet and branches on the GoldPayAck result code. Code 1 posts
 * GoldPaySuccessAction with the ack, 4 posts GoldPayFinalAction, and 0, 2 or 9 post
 * GoldPayErrorCallback built straight from outer.onFailure. Each branch, including the fallback
 * for other codes, returns ResponseHandler.handleResponse(g), so the caller gets the handled ack
 * whatever the code.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GoldPayAck
import com.rentavik.weloapps.protocol.Packet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal class GoldPayProtoCoroutine(
    val req: Packet,
    completion: Continuation<Any?>?,
    internal val outer: GoldPayReqCoroutine
) : suspend (CoroutineScope) -> Any? {
    private var scope: CoroutineScope? = null

    override suspend fun invoke(value: CoroutineScope): Any? {
        scope = value
        return invokeSuspend(Result.success(Unit))
    }

    suspend fun invokeSuspend(result: Result<Any?>): Any? {

        return NetworkManager.getHttpProtoApi2().send(req).let { response ->

            val g = response as GoldPayAck
            // Codes 1 and 4 hand their actions this instance rather than a bare callback. A result
            // such as 3 reaches only the else branch and posts no action at all.
            when (g.result) {
                1->{
                    lanuchPost {
                        GoldPaySuccessAction(g, this@GoldPayProtoCoroutine).invoke()
                    }
                    ResponseHandler.handleResponse(g)
                }
                4->{
                    lanuchPost {
                        GoldPayFinalAction(this@GoldPayProtoCoroutine).invoke()
                    }
                    ResponseHandler.handleResponse(g)
                }
                0,2,9->{
                    lanuchPost {
                        GoldPayErrorCallback(outer.onFailure).invoke()
                    }
                    ResponseHandler.handleResponse(g)
                }
                else ->ResponseHandler.handleResponse(g)
            }
        }
    }
}

internal typealias GoldPayReqHandler = GoldPayProtoCoroutine
