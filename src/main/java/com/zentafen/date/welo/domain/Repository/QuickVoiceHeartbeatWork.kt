/*
 * Builds a heartbeat packet with the default checksum, runs QuickVoiceHeartbeatRequest on it with
 * this object as owner, and blocks until the handled result comes back. A thrown exception is
 * logged and turned into a result by ResponseHandler. Either way, a FAILURE state posts onFailure
 * through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.QuickVoiceHeartbeatReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class QuickVoiceHeartbeatWork(val onSuccess: (Int) -> Unit, val onFailure: () -> Unit) {
    suspend fun run() {
        val res = try {
            val packet = QuickVoiceHeartbeatReq().apply {
                checksum(getDefaultCheckSumInfo())
            }
            runBlocking { QuickVoiceHeartbeatRequest(packet, this@QuickVoiceHeartbeatWork).run() }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }
        if (res.state == State.FAILURE) {
            lanuchPost { onFailure() }
        }

    }
}
