/*
 * Runs as a deferred action that reports that quitting the match wait succeeded, through onSuccess
 * with no payload.
 */
package com.zentafen.date.welo.domain.Repository

internal class QuitQuickVoiceMatchWaitCallbackInvoker(
    private val outer: NetworkRepositoryQuitQuickVoiceMatchWait
) : () -> Unit {
  override fun invoke() {
    outer.owner.onSuccess()
  }
}
