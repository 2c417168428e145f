/*
 * Runs as a deferred action that signals the subscription request's onError path.
 */
package com.zentafen.date.welo.domain.Repository

internal class SubscriptionFailureCallbackInvoker(
    private val outer: NetworkRepositorySubscription
) : () -> Unit {
  override fun invoke() {
    outer.owner.onError()
  }
}
