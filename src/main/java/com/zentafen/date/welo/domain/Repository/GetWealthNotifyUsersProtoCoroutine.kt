/*
 * Same send-and-dispatch pattern for wealth notify users. It sends req, casts the reply to
 * GetWealthNotifyUsersAck and switches on result, posting WealthNotifyUsersBuilder for 1 and
 * WealthNotifyErrorAction for 0, 2 or 9 through lanuchPost. Both actions receive this instance,
 * which keeps the creating GetWealthNotifyUsersReqCoroutine in outer.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetWealthNotifyUsersAck
import com.rentavik.weloapps.protocol.Packet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal class GetWealthNotifyUsersProtoCoroutine(
    val req: Packet,
    completion: Continuation<Any?>?,
    val outer: GetWealthNotifyUsersReqCoroutine
) : suspend (CoroutineScope) -> Any? {
    private var scope: CoroutineScope? = null

    override suspend fun invoke(value: CoroutineScope): Any? {
        scope = value
        return invokeSuspend(Result.success(Unit))
    }

    suspend fun invokeSuspend(result: Result<Any?>): Any? {
        return (NetworkManager.getHttpProtoApi2().send(req) as GetWealthNotifyUsersAck).let { wealthResponse ->
            when (wealthResponse.result) {
                1 -> {
                    lanuchPost {
                        WealthNotifyUsersBuilder(wealthResponse, this@GetWealthNotifyUsersProtoCoroutine).invoke()
                    }
                }
                0, 2, 9 -> {
                    lanuchPost {
                        WealthNotifyErrorAction(this@GetWealthNotifyUsersProtoCoroutine).invoke()
                    }
                }
            }

            // Runs for every result code, including codes with no posted action. For example,
            // result 5 posts nothing but still returns the handled ack as the runBlocking result
            // of the outer coroutine.
            ResponseHandler.handleResponse<GetWealthNotifyUsersAck>(wealthResponse)
        }
    }
}

internal typealias WealthNotifyUsersReqHandler = GetWealthNotifyUsersProtoCoroutine
