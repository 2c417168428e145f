/*
 * Passes the result field of a captured IntResultRsp to the nested owner's onSuccess when invoked.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.IntResultRsp

internal class QuickVoiceEndSuccessCallback(
    private val response: IntResultRsp,
    private val owner: QuickVoiceEndProcessor
) : Function0<Unit> {
    override fun invoke() {
        owner.owner.onSuccess(response.result)
    }
}
