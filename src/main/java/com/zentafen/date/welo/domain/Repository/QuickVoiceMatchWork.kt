/*
 * Copies the retry count, guide flag, forced-robot flag and preferred gender into a match request
 * packet and attaches the default checksum. It then runs QuickVoiceMatchRequest with this object
 * as owner and blocks until that returns. The request reaches onFallback through that owner
 * reference. An exception is logged and handled by ResponseHandler, and a FAILURE state posts
 * onFailure.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.QuickVoiceMatchReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class QuickVoiceMatchWork(
    val retryNum: Int,
    val isGuide: Boolean,
    val forceRobot: Boolean,
    val preferGender: Int,
    val onSuccess: (Int) -> Unit,
    val onFailure: () -> Unit,
    val onFallback: () -> Unit
) {
    suspend fun run() {
        val res = try {
            val packet = QuickVoiceMatchReq().apply {
                this.retryNum = this@QuickVoiceMatchWork.retryNum
                this.isGuide = this@QuickVoiceMatchWork.isGuide
                this.forceRobot = this@QuickVoiceMatchWork.forceRobot
                this.preferGender = this@QuickVoiceMatchWork.preferGender
                // The checksum is attached only after all four fields are set.
                checksum(getDefaultCheckSumInfo())
            }
            runBlocking { QuickVoiceMatchRequest(packet, this@QuickVoiceMatchWork).run() }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }
        if (res.state == State.FAILURE) {
            lanuchPost { onFailure() }
        }

    }
}
