/*
 * Runs as a deferred action that signals the user-info update's onError path.
 */
package com.zentafen.date.welo.domain.Repository

internal class UpdateUserInfoErrorCallbackInvoker(
    private val outer: NetworkRepositoryUpdateUserInfo
) : () -> Unit {
  override fun invoke() {
    outer.owner.onError()
  }
}
