/*
 * Sends a subscription request and branches on the result code in the reply. Codes 3, 9, 2 and 0
 * post onSuccess. Code 1 posts a SubscriptionCardNumDispatcher built with callback and onError.
 * Any other code only becomes a resource. That resource, or one from a caught exception, posts
 * onError when its state is FAILURE.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetSubscriptionAck
import com.rentavik.weloapps.protocol.GetSubscriptionReq
import com.rentavik.weloapps.protocol.Packet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class SubscriptionReqBlock(
    private val callback: (callbackLink: String) -> Unit,
    private val onSuccess: () -> Unit,
    private val onError: () -> Unit
) :
    CoroutineBlock {
    override var scope: CoroutineScope? = null
    override suspend fun CoroutineScope.invoke() {
        val response = try {
            val req: Packet = GetSubscriptionReq().also {
                it.checksum(it.getDefaultCheckSumInfo())
            }
            runBlocking {
                // A reply of another type makes the cast throw, and the catch turns that into a
                // resource.
                val ack = NetworkManager.getHttpProtoApi2().send(req) as GetSubscriptionAck
                when (ack.result) {
                    3 -> {
                        lanuchPost {
                            // The label makes this call the block's own onSuccess rather than a
                            // member of a lambda receiver.
                            this@SubscriptionReqBlock.onSuccess()
                        }
                        ResponseHandler.toResource(ack)
                    }
                    1 -> {
                        lanuchPost {
                            // Only this path passes callback on, and the other codes never call it
                            // here.
                            SubscriptionCardNumDispatcher(ack, NetworkRepositorySubscription(callback, onError)).invoke()
                        }
                        ResponseHandler.toResource(ack)
                    }
                    9, 2, 0 -> {
                        lanuchPost {
                            this@SubscriptionReqBlock.onSuccess()
                        }
                        // Every branch returns the converted ack, so the value of runBlocking is
                        // what the FAILURE check below reads.
                        ResponseHandler.toResource(ack)
                    }
                    else ->
                        ResponseHandler.toResource(ack)
                }
            }

        } catch (throwable: Exception) {
            Timber.e(throwable, "processProtoResponse ")
            ResponseHandler.toResource(throwable)
        }

        if (response.state == State.FAILURE) {
            lanuchPost {
                this@SubscriptionReqBlock.onError()
            }
        }
    }


}
