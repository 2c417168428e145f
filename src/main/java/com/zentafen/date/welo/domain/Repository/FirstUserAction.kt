/*
 * When invoked, passes only the user at index 0 of the GetUserListAck to the owner's outer onUser.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.GetUserListAck

internal class FirstUserAction(private val response: GetUserListAck, private val owner: UserListReqHandler) :
    () -> Unit {
    override fun invoke() {
        owner.outer.onUser(response.getUser(0))
    }
}
