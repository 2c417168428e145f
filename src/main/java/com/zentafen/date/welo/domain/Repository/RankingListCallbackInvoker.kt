/*
 * Runs as a deferred action that signals the ranking-list request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class RankingListCallbackInvoker(
    private val outer: NetworkRepositoryRankingList
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
