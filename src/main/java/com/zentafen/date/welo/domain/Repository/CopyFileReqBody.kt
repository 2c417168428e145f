/*
 * Builds a checksummed CopyFileReq from the from and to strings, sends it through getHttpProtoApi2
 * and casts the reply to CopyFileAck. The ack's result code picks a callback, run via lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.CopyFileAck
import com.rentavik.weloapps.protocol.CopyFileReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal suspend fun copyFileReqBody(
    from:String,
    to:String,
    onSuccess: () -> Unit,
    onFailure: () -> Unit
) {
    val request=try {
        CopyFileReq().apply {
            this.from=from
            this.to=to
            this.checksum(this.getDefaultCheckSumInfo())
        }.let {
            runBlocking {
                val response= NetworkManager.getHttpProtoApi2().send(it) as CopyFileAck
                // Example: result 2 runs onFailure, while result 5 runs no callback here.
                when(response.result){
                    1 -> { lanuchPost { onSuccess.invoke() } }
                    0,2,9 -> { lanuchPost { onFailure.invoke() } }
                }
                ResponseHandler.handleResponse(response)
            }
        }
    }catch (e:Exception){
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.handleException(e)
    }
    // This catches failures with no matching result code, such as a thrown send error or a failed
    // cast.
    if(request.state == State.FAILURE){ lanuchPost {
        onFailure.invoke()
    } }
}
