/*
 * When invoked, reports failure through the owner handler's outer onFail.
 */
package com.zentafen.date.welo.domain.Repository

private class RefuseQuickMatchFailAction(private val owner: RefuseQuickVoiceMatchReqHandler) : () -> Unit {
    override fun invoke() {
        owner.outer.onFail()
    }
}
