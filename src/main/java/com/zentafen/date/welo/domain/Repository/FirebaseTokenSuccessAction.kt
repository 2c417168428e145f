/*
 * Holds a GetTokenRsp and, when invoked, reads its token and passes it to the owner's outer
 * onResult.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.GetTokenRsp

internal class FirebaseTokenSuccessAction(private val response: GetTokenRsp, private val owner: FirebaseCustomTokenReqHandler) :
    () -> Unit {
    override fun invoke() {
        val token = response.token
        owner.outer.onResult(token)
    }
}
