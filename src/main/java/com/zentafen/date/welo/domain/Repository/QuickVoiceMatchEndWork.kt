/*
 * Builds a match-end packet that carries only the default checksum, runs QuickVoiceMatchEndRequest
 * on it and blocks until the handled result returns. An exception from building, sending or
 * casting is logged and turned into a Resource by ResponseHandler. In either case a FAILURE state
 * posts onFailure through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.QuickVoiceMatchEndReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class QuickVoiceMatchEndWork(val onSuccess: () -> Unit, val onFailure: () -> Unit) {
    suspend fun run() {
        val res = try {
            val packet = QuickVoiceMatchEndReq().apply {
                checksum(getDefaultCheckSumInfo())
            }
            runBlocking { QuickVoiceMatchEndRequest(packet, this@QuickVoiceMatchEndWork).run() }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }
        if (res.state == State.FAILURE) {
            lanuchPost { onFailure() }
        }
    }
}
