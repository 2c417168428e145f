/*
 * Signals quick-voice match-end success to the nested owner's onSuccess, with no data.
 */
package com.zentafen.date.welo.domain.Repository

internal class QuickVoiceMatchEndCallback(private val owner: QuickVoiceMatchEndProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.owner.onSuccess()
    }
}
