package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.network.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.ext.threading.lanuchPost
import com.rentavik.weloapps.protocol.QuickVoiceEndReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class QuickVoiceEndWork(val onResult: (uid: Any?) -> Unit, val onFailure: () -> Unit) {
    suspend fun run() {
        // Any exception from building or sending the packet is turned into a Resource here, so res
        // is always set.
        val res = try {
            val packet = QuickVoiceEndReq().apply {
                checksum(getDefaultCheckSumInfo())
            }
            runBlocking { QuickVoiceEndRequest(packet, this@QuickVoiceEndWork).run() }
        } catch (e: Exception) {
            Timber.a(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }
        // Only a FAILURE state posts onFailure.
        if (res.state == State.FAILURE) lanuchPost {onFailure()}
    }
}
