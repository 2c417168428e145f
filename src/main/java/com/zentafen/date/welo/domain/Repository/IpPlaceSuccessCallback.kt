/*
 * Reports IP-location success to the owner's outer listener first, then copies city, country and
 * state into a fresh UserInfo and sends it through NetworkRepository.updateUserInfo.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.GetLocationAck
import com.rentavik.weloapps.protocol.UserInfo

internal class IpPlaceSuccessCallback(
    private val response: GetLocationAck,
    private val owner: IpPlaceProcessor
) : Function0<Unit> {
    override fun invoke() {
        // onSuccess fires before the update is sent, so the listener never waits on that call.
        owner.outer.onSuccess()
        val userInfo = UserInfo()
        userInfo.locCity = response.locCity
        userInfo.locCountry = response.locCountry
        userInfo.locState = response.locState
        // Both callbacks are empty lambdas, so this update's outcome is ignored.
        NetworkRepository.updateUserInfo(userInfo, NoOpCallbackA, NoOpCallbackB)
    }
}
