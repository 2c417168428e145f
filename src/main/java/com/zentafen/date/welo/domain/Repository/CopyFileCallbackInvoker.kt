/*
 * Runs as a deferred action that signals the copy-file request's onError path.
 */
package com.zentafen.date.welo.domain.Repository

internal class CopyFileCallbackInvoker(
    private val outer: NetworkRepositoryCopyFile
) : () -> Unit {
  override fun invoke() {
    outer.owner.onError()
  }
}
