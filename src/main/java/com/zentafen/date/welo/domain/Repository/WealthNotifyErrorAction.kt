/*
 * When invoked, reports failure via the wealth-notify handler's outer onFailure.
 */
package com.zentafen.date.welo.domain.Repository

internal class WealthNotifyErrorAction(private val owner: WealthNotifyUsersReqHandler) :
    () -> Unit {
    override fun invoke() {
        owner.outer.onFailure()
    }
}
