/*
 * When invoked, signals failure through the token handler's outer onFailure.
 */
package com.zentafen.date.welo.domain.Repository

internal class FirebaseTokenErrorAction(private val owner: FirebaseCustomTokenReqHandler) : () -> Unit {
    override fun invoke() = owner.outer.onFailure()
}
