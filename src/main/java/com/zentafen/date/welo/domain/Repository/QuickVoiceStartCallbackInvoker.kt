/*
 * Runs as a deferred action that signals the quick-voice-start request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class QuickVoiceStartCallbackInvoker(
    private val outer: NetworkRepositoryQuickVoiceStart
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
