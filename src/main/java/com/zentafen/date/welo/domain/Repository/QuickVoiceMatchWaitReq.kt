/*
 * Asks the server to wait for a quick voice match partner. On a success code, the caller gets the
 * full QuickVoiceMatchWaitAck. The checksummed request is sent in runBlocking, which blocks until
 * the reply arrives. Any exception, including a failed cast of the reply, is logged and passed to
 * ResponseHandler.handleError. A FAILURE state from the resulting Resource triggers onFailure once
 * more at the end.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.QuickVoiceMatchWaitAck
import com.rentavik.weloapps.protocol.QuickVoiceMatchWaitReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

suspend fun quickVoiceMatchWaitReq(onSuccess:(rsp:QuickVoiceMatchWaitAck)->(Unit), onFailure: () -> (Unit)) {
    val result = try {

        val req = QuickVoiceMatchWaitReq()
        req.checksum(req.getDefaultCheckSumInfo())

        runBlocking {
            val result = NetworkManager.getHttpProtoApi2().send(req) as QuickVoiceMatchWaitAck

            // Code 1 hands the ack itself to onSuccess through lanuchPost. Codes 0, 2 and 9 call
            // onFailure, and any other code only goes to ResponseHandler.handle.
            when (result.result) {
                1 -> {
                    lanuchPost { onSuccess(result) }
                    ResponseHandler.handle(result)
                }
                0, 2, 9 -> {
                    lanuchPost { onFailure() }
                    ResponseHandler.handle(result)
                }
                else -> {
                    ResponseHandler.handle(result)
                }
            }
        }


    } catch (e: Exception) {
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.handleError(e)
    }
    when(result.state){
        State.FAILURE -> {
            lanuchPost { onFailure() }
        }
        else -> {
        }
    }
}
