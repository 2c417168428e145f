/*
 * Runs as a no-argument function that hands the IP string from a GetClientIpAck to the owner's
 * onSuccess.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.GetClientIpAck

internal class ClientIpDispatcher(
    private val response: GetClientIpAck,
    private val owner: NetworkRepositoryClientIp
) : () -> Unit {
  override fun invoke() {
    owner.owner.onSuccess(response.getIp())
  }
}
