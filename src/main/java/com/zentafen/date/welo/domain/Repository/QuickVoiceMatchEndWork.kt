package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.network.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.ext.threading.lanuchPost
import com.rentavik.weloapps.protocol.QuickVoiceMatchEndReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class QuickVoiceMatchEndWork(val onResult: (uid: Any?) -> Unit, val onFailure: () -> Unit) {
    suspend fun run() {
        // Exceptions from building or sending, including a failed ack cast, become a Resource
        // through ResponseHandler.
        val res = try {
            val packet = QuickVoiceMatchEndReq().apply {
                checksum(getDefaultCheckSumInfo())
            }
            // runBlocking waits on this thread until the request finishes.
            runBlocking { QuickVoiceMatchEndRequest(packet, this@QuickVoiceMatchEndWork).run() }
        } catch (e: Exception) {
            Timber.a(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }
        if (res.state == State.FAILURE) {
            lanuchPost { onFailure() }
        }
    }
}
