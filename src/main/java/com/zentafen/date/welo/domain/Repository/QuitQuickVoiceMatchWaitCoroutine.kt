/*
 * Sends a checksummed request to quit the quick voice match wait through
 * QuitQuickVoiceMatchWaitProtoResponse, which posts onSuccess or onFailure from the ack's result.
 * Exceptions are logged and turned into a response by ResponseHandler, and a FAILURE state from
 * either path posts onFailure.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.QuitQuickVoiceMatchWaitReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class QuitQuickVoiceMatchWaitCoroutine(
    val onSuccess: () -> Unit,
    val onFailure: () -> Unit
) {
    suspend operator fun invoke() {
        val response = try {
            val req = QuitQuickVoiceMatchWaitReq().apply {
                checksum(getDefaultCheckSumInfo())
            }
            // blocks until the response has been processed
            runBlocking {
                // Passing this lets the response class reach the public onSuccess and onFailure
                // fields.
                QuitQuickVoiceMatchWaitProtoResponse(req, this@QuitQuickVoiceMatchWaitCoroutine).invoke()
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }

        if (response.state == State.FAILURE) {
            lanuchPost {
                onFailure()
            }
        }
    }
}
