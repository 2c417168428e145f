/*
 * Runs as a deferred action that signals the random-user-list request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class RandomUserListCallbackInvoker(
    private val outer: NetworkRepositoryRandomUserList
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
