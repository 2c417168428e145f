/*
 * Sends a checksummed close-subscription request through getHttpProtoApi2 and maps the ack's
 * result code to onSuccess or onFailure via lanuchPost. The ack then goes to
 * ResponseHandler.handleResponse. An exception is logged and passed to handleException, and a
 * FAILURE state from either path also runs onFailure.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.CloseSubscriptionAck
import com.rentavik.weloapps.protocol.CloseSubscriptionReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal suspend fun closeSubscriptionReqBody(
    onSuccess: () -> Unit,
    onFailure: () -> Unit
) {
    val request=try {
        CloseSubscriptionReq().apply {
            this.checksum(this.getDefaultCheckSumInfo())
        }.let {
            runBlocking {
                val response= NetworkManager.getHttpProtoApi2().send(it) as CloseSubscriptionAck
                // Result 1 runs onSuccess, and 0, 2 or 9 run onFailure. Any other code runs
                // neither here and leaves the outcome to the state check.
                when(response.result){
                    1 -> { lanuchPost { onSuccess.invoke() } }
                    0,2,9 -> { lanuchPost { onFailure.invoke() } }
                }
                ResponseHandler.handleResponse(response)
            }
        }
    }catch (e: Exception){
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.handleException(e)
    }
    if(request.state == State.FAILURE){ lanuchPost {
        onFailure.invoke()
    } }
}
