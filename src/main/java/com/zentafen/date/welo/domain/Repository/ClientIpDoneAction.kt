/*
 * When invoked, calls onDone on the owner handler's outer object.
 */
package com.zentafen.date.welo.domain.Repository

private class ClientIpDoneAction(private val owner: ClientIpReqHandler) : () -> Unit {
    override fun invoke() = owner.outer.onDone()
}
