package com.zentafen.date.welo.domain.Repository

/**
 * Error path; no uid list is delivered.
 */
private class WealthNotifyErrorAction(private val owner: WealthNotifyUsersReqHandler) :
    () -> Unit {
    override fun invoke() {
        owner.outer.onError()
    }
}
