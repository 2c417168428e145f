/*
 * Takes userSig from a captured GetUserSigRsp when invoked and hands it to the owner's outer
 * onSuccess.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.GetUserSigRsp

internal class TimSignSuccessCallback(
    private val response: GetUserSigRsp,
    private val owner: TimSignProcessor
) : Function0<Unit> {
    override fun invoke() {
        val sig = response.userSig
        owner.outer.onSuccess(sig)
    }
}
