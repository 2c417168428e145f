/*
 * When invoked, calls onDoneO on the owner handler's outer object.
 */
package com.zentafen.date.welo.domain.Repository

internal class GoldPayFinalAction(private val owner: GoldPayReqHandler) : () -> Unit {
    override fun invoke() = owner.outer.onDoneO()
}
