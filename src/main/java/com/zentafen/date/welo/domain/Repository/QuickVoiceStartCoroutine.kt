/*
 * Builds a checksummed quick voice start request for the given target uid and type, and runs it
 * through processQuickVoiceStartResponse with both callbacks. An exception from building or
 * sending is logged, and ResponseHandler turns it into a response. On either path the response's
 * state decides whether onFailure is posted through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.QuickVoiceStartAck
import com.rentavik.weloapps.protocol.QuickVoiceStartRequest
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class QuickVoiceStartCoroutine(
    private val targetUid: Int,
    private val type: String,
    private val callback: (QuickVoiceStartAck) -> Unit,
    private val onFailure: () -> Unit
) {
    suspend operator fun invoke() {
        val response = try {
            val req = QuickVoiceStartRequest().apply {
                this.targetUid = this@QuickVoiceStartCoroutine.targetUid
                this.type = this@QuickVoiceStartCoroutine.type
                checksum(getDefaultCheckSumInfo())
            }
            // blocks until the response has been processed
            runBlocking {
                processQuickVoiceStartResponse(req, callback, onFailure)
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }

        // Only a FAILURE state posts onFailure from here; callback is only passed on to the
        // response processor.
        if (response.state == State.FAILURE) {
            lanuchPost {
                onFailure()
            }
        }
    }
}
