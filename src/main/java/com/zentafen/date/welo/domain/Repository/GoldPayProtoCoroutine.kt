package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GoldPayAck
import com.rentavik.weloapps.protocol.Packet
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Sends a gold payment request and posts a follow-up action chosen by the ack's result code.
 */
class GoldPayProtoCoroutine(
    val req: Packet,
    completion: Continuation<Any?>?,
    val owner: GoldPayReqCoroutine
): SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    private var scope: CoroutineScope? = null

    /**
     * Each start gets a fresh instance with the same request and owner. The receiver must be a
     * CoroutineScope.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = GoldPayProtoCoroutine( req,
            completion as Continuation<Any?>, owner
        )
        coroutine.scope = value as CoroutineScope
        return coroutine as Continuation<Unit>
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        // Runs the body directly with a successful Unit input. It has no suspension points.
        val result = (create(value, completion as Continuation<*>) as GoldPayProtoCoroutine).invokeSuspend(Result.success(Unit))
        return result
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {

        return NetworkManager.getHttpProtoApi2().send(req).let { response ->

            val g = response as GoldPayAck
            // Code 1 posts the success action, 4 the final action, and 0, 2 and 9 the error
            // callback. Any other code posts nothing.
            when (g.result) {
                1->{
                    lanuchPost {
                        GoldPaySuccessAction(g, this@GoldPayProtoCoroutine).invoke()
                    }
                    // Every branch ends in handleResponse(g), so the returned value is always its
                    // Resource.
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
                        GoldPayErrorCallback(this@GoldPayProtoCoroutine).invoke()
                    }
                    ResponseHandler.handleResponse(g)
                }
                else ->ResponseHandler.handleResponse(g)
            }
        }
    }
}
