/*
 * Runs as a deferred action that signals the quick-voice-match-end request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class QuickVoiceMatchEndCallbackInvoker(
    private val outer: NetworkRepositoryQuickVoiceMatchEnd
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
