/*
 * Forwards the result field of a captured UidResultAck to the nested owner's onSuccess when
 * invoked.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.UidResultAck

internal class QuickVoiceMatchSuccessCallback(
    private val response: UidResultAck,
    private val owner: QuickVoiceMatchProcessor
) : Function0<Unit> {
    override fun invoke() {
        owner.owner.onSuccess(response.result)
    }
}
