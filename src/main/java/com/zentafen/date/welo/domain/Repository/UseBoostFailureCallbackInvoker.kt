/*
 * Runs as a deferred action that signals the use-boost request's onError path.
 */
package com.zentafen.date.welo.domain.Repository

internal class UseBoostFailureCallbackInvoker(
    private val outer: NetworkRepositoryUseBoost
) : () -> Unit {
  override fun invoke() {
    outer.owner.onError()
  }
}
