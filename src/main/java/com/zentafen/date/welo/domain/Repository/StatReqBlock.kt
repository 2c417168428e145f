/*
 * Sends a StatRequest and reports the outcome through the two constructor callbacks. invoke blocks
 * the calling thread in runBlocking while sending, posts onSuccess or onFailure by the ack's
 * result code via lanuchPost, and turns the ack or any thrown exception into a Resource; a FAILURE
 * state there posts onFailure as well.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.StatAck
import com.rentavik.weloapps.protocol.StatRequest
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class StatReqBlock(
    private val statType: Int,
    private val statValue: String,
    private val statSubtype: Int,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit
) {

    fun invoke() {
        var resource: Resource<*>
        try {
            val req = StatRequest()
            req.setSubject(statType)
            req.setValue(statValue)
            req.setTargetUid(statSubtype)
            req.setChecksum(req.getDefaultCheckSumInfo())
            resource = runBlocking {
                val ack = NetworkManager.getHttpProtoApi2().send(req) as StatAck
                // Result 1 posts onSuccess; 0, 2 or 9 posts onFailure; any other code posts
                // neither here.
                when (ack.getResult()) {
                    1 -> lanuchPost {
                        onSuccess()
                    }

                    0, 2, 9 -> lanuchPost {
                        onFailure()
                    }

                    else -> {

                    }
                }
                ResponseHandler.handleResponse(ack)
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            resource = ResponseHandler.handleException(e)
        }
        if (resource.state == State.FAILURE) {
            lanuchPost {
                onFailure()
            }
        }
    }
}
