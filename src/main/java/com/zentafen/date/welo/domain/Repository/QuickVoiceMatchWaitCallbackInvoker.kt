/*
 * Runs as a deferred action that signals the quick-voice-match-wait request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class QuickVoiceMatchWaitCallbackInvoker(
    private val outer: NetworkRepositoryQuickVoiceMatchWait
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
