/*
 * Runs as a deferred action that signals the use-boost request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class UseBoostSecondaryCallbackInvoker(
    private val outer: NetworkRepositoryUseBoost
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
