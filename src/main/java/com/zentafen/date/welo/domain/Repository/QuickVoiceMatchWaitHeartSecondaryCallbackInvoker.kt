/*
 * Runs as a deferred action that signals the wait-heart request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class QuickVoiceMatchWaitHeartSecondaryCallbackInvoker(
    private val outer: NetworkRepositoryQuickVoiceMatchWaitHeart
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
