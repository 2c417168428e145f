/*
 * Reports a heartbeat request failure through the nested owner's onFailure, with no details.
 */
package com.zentafen.date.welo.domain.Repository

internal class QuickVoiceHeartbeatErrorCallback(private val owner: QuickVoiceHeartbeatProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.owner.onFailure()
    }
}
