/*
 * Runs as a deferred action that signals the subscription request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class SubscriptionCallbackInvoker(
    private val outer: NetworkRepositorySubscription
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
