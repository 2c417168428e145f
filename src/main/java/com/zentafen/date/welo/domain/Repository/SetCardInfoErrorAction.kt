/*
 * When invoked, signals the error through the owner's outer onError.
 */
package com.zentafen.date.welo.domain.Repository

private class SetCardInfoErrorAction(private val owner: SetCardInfoReqHandler) : () -> Unit {
    override fun invoke() = owner.outer.onError()
}
