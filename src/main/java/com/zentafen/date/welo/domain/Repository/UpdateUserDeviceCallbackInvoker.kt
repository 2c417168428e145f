/*
 * Runs as a deferred action that reports a successful device update through onSuccess, with no
 * payload.
 */
package com.zentafen.date.welo.domain.Repository

internal class UpdateUserDeviceCallbackInvoker(
    private val outer: NetworkRepositoryUpdateUserDevice
) : () -> Unit {
  override fun invoke() {
    outer.owner.onSuccess()
  }
}
