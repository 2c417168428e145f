/*
 * Requests a TIM signature over the proto HTTP API with a checksummed request. On result 1 it logs
 * the signature and posts a success callback that carries the whole response and the processor
 * token. Codes 0, 2 and 9 post an error callback instead. ResponseHandler converts the response or
 * a caught exception, and a FAILURE state from that conversion also posts onFailure.
 */
package com.zentafen.date.welo.domain.Repository

import timber.log.Timber
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetTimSigReq
import com.rentavik.weloapps.protocol.GetTimSigAck
import kotlinx.coroutines.runBlocking

internal suspend fun fetchTimSign(token: TimSignProcessor, onFailure: () -> Unit) {
    val resource = try {
        val timSig = GetTimSigReq()
        timSig.checksum(timSig.getDefaultCheckSumInfo())
        runBlocking {
            val rsp = NetworkManager.getHttpProtoApi2().send(timSig) as GetTimSigAck
            // Codes other than 1, 0, 2 and 9 fall to else and post no callback, but are still
            // handled.
            when (rsp.result) {
                1 -> {
                    Timber.d("timSign : " + rsp.userSig + AppUtils.getInstance().getStackInfo(null))
                    lanuchPost(callback = TimSignSuccessCallback(rsp, token))
                    ResponseHandler.handle(rsp)
                }
                0, 2, 9, -> {
                    lanuchPost(
                        callback = TimSignErrorCallback(token)
                    )
                    ResponseHandler.handle(rsp)
                }
                else -> {
                    ResponseHandler.handle(rsp)
                }

            }
        }

    } catch (e: Exception) {
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.handle(e)
    }
    if (resource.state == State.FAILURE) {
        lanuchPost(callback = onFailure)
    }
}
