/*
 * Requests the gifts for the given uids and branches on the reply's result code. Code 1 posts a
 * UserGiftsDispatcher built with callback and onError. Codes 0, 9 and 2 post callback with an
 * empty list. Other codes only become a resource. A caught exception, or a resource in the FAILURE
 * state, posts onError afterwards.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetUserGiftsAck
import com.rentavik.weloapps.protocol.GetUserGiftsReq
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.UserGift
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class UserGiftsReqBlock(
    private val uids: String,
    private val callback: (userlist: List<UserGift>) -> Unit,
    private val onError: () -> Unit
) : CoroutineBlock {
    override var scope: CoroutineScope? = null
    override suspend fun CoroutineScope.invoke() {

        val response = try {
            val req: Packet = GetUserGiftsReq().apply {
                setUids(uids)
                // The checksum is set after setUids, so getDefaultCheckSumInfo sees the packet
                // with its uids already filled in.
                checksum(getDefaultCheckSumInfo())
            }
            runBlocking {
                val ack = (NetworkManager.getHttpProtoApi2()
                    .send(req) as GetUserGiftsAck)
                // Inside run, result reads ack.result.
                ack.run {
                    when (result) {
                        1 -> {
                            lanuchPost {
                                UserGiftsDispatcher(ack, NetworkRepositoryUserGifts(callback, onError)).invoke()
                            }
                            ResponseHandler.toResource(ack)
                        }
                        // These codes reach the caller as an empty list, not through onError. If
                        // their resource is in the FAILURE state, onError is posted as well.
                        0, 9, 2 -> {
                            lanuchPost {
                                this@UserGiftsReqBlock.callback(emptyList())
                            }
                            ResponseHandler.toResource(ack)
                        }
                        else -> {
                            ResponseHandler.toResource(ack)
                        }
                    }
                }

            }
        } catch (throwable: Exception) {
            Timber.e(throwable, "processProtoResponse ")
            ResponseHandler.toResource(throwable)
        }

        if (response.state == State.FAILURE) {
            lanuchPost {
                this@UserGiftsReqBlock.onError()
            }
        }

    }


}
