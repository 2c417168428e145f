/*
 * Runs as a deferred action that signals the copy-file request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class CopyFileFailureCallbackInvoker(
    private val outer: NetworkRepositoryCopyFile
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
