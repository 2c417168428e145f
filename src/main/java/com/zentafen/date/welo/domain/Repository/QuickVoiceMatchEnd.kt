/*
 * Ends a quick voice match: builds a QuickVoiceMatchEndReq, stamps it with its default checksum,
 * and runs QuickVoiceMatchEndRequest with the caller's callbacks wrapped in
 * QuickVoiceMatchEndWork, blocking the calling thread until it returns. A thrown exception is
 * logged and turned into a result by ResponseHandler.handleError.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.QuickVoiceMatchEndReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal suspend fun quickVoiceMatchEnd(onSuccess: () -> (Unit), onFailure: () -> (Unit)) {
    val result = try {
        val req = QuickVoiceMatchEndReq()
        req.checksum(req.getDefaultCheckSumInfo())
        runBlocking {
            QuickVoiceMatchEndRequest(req, QuickVoiceMatchEndWork(onSuccess, onFailure)).run()
        }
    } catch (e: Exception) {
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.handleError(e)
    }
    // Only a FAILURE state posts onFailure from here; every other state leaves the callbacks to
    // QuickVoiceMatchEndWork.
    when(result.state){
        State.FAILURE -> {
            lanuchPost { onFailure() }
        }
        else -> {
        }
    }
}
