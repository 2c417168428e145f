/*
 * Runs as a deferred action that signals the create-order request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class CreateOrderCallbackInvoker(
    private val outer: NetworkRepositoryCreateOrder
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
