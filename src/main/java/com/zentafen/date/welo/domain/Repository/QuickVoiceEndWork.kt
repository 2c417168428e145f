/*
 * Builds an end request packet with the default checksum, runs QuickVoiceEndCoroutine on it with
 * this object, and blocks until that call returns. An exception is logged and turned into a result
 * by ResponseHandler.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.QuickVoiceEndReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class QuickVoiceEndWork(val onSuccess: (Int) -> Unit, val onFailure: () -> Unit) {
    suspend fun run() {
        val res = try {
            val packet = QuickVoiceEndReq().apply {
                checksum(getDefaultCheckSumInfo())
            }
            runBlocking { QuickVoiceEndCoroutine(packet, this@QuickVoiceEndWork)() }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }
        // Both the normal path and the exception path reach this check, so either can post
        // onFailure through lanuchPost.
        if (res.state == State.FAILURE) lanuchPost {onFailure()}
    }
}
