/*
 * Passes the wait flag from a WaitStatusRsp to the owner's onSuccess when invoked.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.WaitStatusRsp

internal class QuickVoiceMatchWaitResultDispatcher(
    private val response: WaitStatusRsp,
    private val owner: NetworkRepositoryQuickVoiceMatchWait
) : () -> Unit {
  override fun invoke() {
    owner.owner.onSuccess(response.getIsWait())
  }
}
