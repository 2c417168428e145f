/*
 * Copies each user out of a UsersResp by index into a new mutable list, then hands that list to
 * the owner's outer onSuccess.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.UserInfo
import com.rentavik.weloapps.protocol.UsersResp

internal class MatchRecommendSuccessCallback(
    private val response: UsersResp,
    private val owner: MatchRecommendProcessor
) : Function0<Unit> {
    override fun invoke() {
        val list = mutableListOf<UserInfo>()
        // A count of zero or less skips the loop, so onSuccess gets an empty list. A userCount of
        // 3 copies getUser(0), getUser(1) and getUser(2) in order.
        if (response.userCount > 0) {
            val count = response.userCount
            for (i in 0 until count) {
                val user = response.getUser(i)
                list.add(user)
            }
        }
        owner.outer.onSuccess(list)
    }
}
