/*
 * Runs as a deferred action that signals the user-info update's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class UpdateUserInfoCallbackInvoker(
    private val outer: NetworkRepositoryUpdateUserInfo
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
