/*
 * Calls the owner's outer onDone first, then compares the vipLevel of the first returned user with
 * the shared WeloUserInfoRepository.vipLevel value, writing the new level only when the stored
 * value is null or differs.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.GetUserListAck

internal class ForcePullUserInfoAction(private val response: GetUserListAck, private val owner: ForcePullUserInfoHandler) :
    () -> Unit {
    override fun invoke() {
        owner.outer.onDone()
        val newVipLevel = response.getUser(0).vipLevel
        var vipLevel = WeloUserInfoRepository.vipLevel.value
        if (vipLevel == null || newVipLevel != vipLevel) {
            WeloUserInfoRepository.vipLevel.value = response.getUser(0).vipLevel
            WeloUserInfoRepository.vipLevel.postValue(response.getUser(0).vipLevel)
        }
    }
}
