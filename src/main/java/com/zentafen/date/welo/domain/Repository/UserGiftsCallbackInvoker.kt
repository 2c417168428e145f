/*
 * Runs as a deferred action that signals the user-gifts request's onError path.
 */
package com.zentafen.date.welo.domain.Repository

internal class UserGiftsCallbackInvoker(
    private val outer: NetworkRepositoryUserGifts
) : () -> Unit {
  override fun invoke() {
    outer.owner.onError()
  }
}
