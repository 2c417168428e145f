/*
 * When invoked, reports the error through the owner handler's outer onError.
 */
package com.zentafen.date.welo.domain.Repository

internal class GetUserListErrorAction(private val owner: UserListReqHandler) :
    () -> Unit {
    override fun invoke() {
        owner.outer.onError()
    }
}
