/*
 * Hands the card number string from a GetSubscriptionAck to the owner's onSuccess when invoked.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.GetSubscriptionAck

internal class SubscriptionCardNumDispatcher(
    private val response: GetSubscriptionAck,
    private val owner: NetworkRepositorySubscription
) : () -> Unit {
  override fun invoke() {
    val cardNum: String = response.getCardNum()
    owner.owner.onSuccess(cardNum)
  }
}
