/*
 * Copies each UserGift from a GetUserGiftsRsp into a new list and passes that list to the owner's
 * onSuccess.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.GetUserGiftsRsp
import com.rentavik.weloapps.protocol.UserGift

internal class UserGiftsDispatcher(
    private val response: GetUserGiftsRsp,
    private val owner: NetworkRepositoryUserGifts
) : () -> Unit {
  override fun invoke() {
    val userGifts: ArrayList<UserGift> = ArrayList<UserGift>()
    if (response.getUserGiftCount() > 0) {
      for (i: Int in 0 until response.getUserGiftCount()) {
        val userGift: UserGift = response.getUserGift(i)
        userGifts.add(userGift)
      }
    }

    // With a gift count of zero the list stays empty, and onSuccess still receives it.
    owner.owner.onSuccess(userGifts)
  }
}
