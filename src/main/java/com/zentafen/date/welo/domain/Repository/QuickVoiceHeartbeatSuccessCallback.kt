/*
 * Passes the result field of a captured IntResultBRsp to the nested owner's onSuccess when
 * invoked.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.IntResultBRsp

internal class QuickVoiceHeartbeatSuccessCallback(
    private val response: IntResultBRsp,
    private val owner: QuickVoiceHeartbeatProcessor
) : Function0<Unit> {
    override fun invoke() {
        owner.owner.onSuccess(response.result)
    }
}
