/*
 * Runs as a deferred action that signals the device-update request's onFailure path.
 */
package com.zentafen.date.welo.domain.Repository

internal class UpdateUserDeviceSecondaryCallbackInvoker(
    private val outer: NetworkRepositoryUpdateUserDevice
) : () -> Unit {
  override fun invoke() {
    outer.owner.onFailure()
  }
}
