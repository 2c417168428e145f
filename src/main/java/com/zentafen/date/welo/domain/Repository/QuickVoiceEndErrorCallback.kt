/*
 * Reports a quick-voice end failure through owner.owner.onFailure rather than an outer field.
 */
package com.zentafen.date.welo.domain.Repository

internal class QuickVoiceEndErrorCallback(private val owner: QuickVoiceEndProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.owner.onFailure()
    }
}
