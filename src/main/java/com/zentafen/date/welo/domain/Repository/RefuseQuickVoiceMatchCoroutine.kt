/*
 * Builds the refusal packet for matchId, adds the default checksum and runs the matching response
 * handler, which reports back through the four callback methods. invoke itself reports only
 * failures: a thrown exception is turned into a response by ResponseHandler, and a FAILURE state
 * posts onError through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.RefuseCallReq
import com.rentavik.weloapps.protocol.RefuseQuickVoiceMatchReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Refuses a call from matchId: a direct call (accept) with RefuseCallReq, a quick match with
 * RefuseQuickVoiceMatchReq. The replies report done or error through the callbacks below.
 */
class RefuseQuickVoiceMatchCoroutine(
    private val accept: Boolean,
    private val matchId: Int,
    private val onSuccess: () -> Unit,
    private val onError: () -> Unit
) {
    /**
     * The response handlers call these; both done names lead to onSuccess and both error names to
     * onError.
     */
    fun onRefuseQuickMatchDone() = onSuccess()
    fun onRefuseQuickMatchError() = onError()
    fun onRefuseQuickSecondMatchDone() = onSuccess()
    fun onRefuseQuickMatchSecondError() = onError()

    suspend operator fun invoke() {
        val response = try {
            runBlocking {
                if (accept) {
                    val req = RefuseCallReq().setTargetUid(matchId)
                    // The label is needed because inside runBlocking a plain this is the
                    // CoroutineScope, not this object.
                    RefuseCallProtoResponse(req.checksum(req.getDefaultCheckSumInfo()), this@RefuseQuickVoiceMatchCoroutine)()
                } else {
                    val req = RefuseQuickVoiceMatchReq().setTargetUid(matchId)
                    RefuseQuickVoiceMatchProtoResponse(req.checksum(req.getDefaultCheckSumInfo()), this@RefuseQuickVoiceMatchCoroutine)()
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }
        if (response.state == State.FAILURE) {
            lanuchPost(callback = onError)
        }
    }
}
