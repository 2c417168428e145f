/*
 * Passes the result value of a ResultResponse to the owner's onSuccess when invoked.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.ResultResponse

internal class QuickVoiceStartDispatcher(
    private val response: ResultResponse,
    private val owner: NetworkRepositoryQuickVoiceStart
) : () -> Unit {
  override fun invoke() {
    owner.owner.onSuccess(response.getResult())
  }
}
