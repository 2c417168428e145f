/*
 * Runs as a deferred action that signals the close-subscription request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class CloseSubscriptionSecondaryCallbackInvoker(
    private val outer: NetworkRepositoryCloseSubscription
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
