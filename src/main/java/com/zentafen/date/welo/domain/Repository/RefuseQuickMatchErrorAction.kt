/*
 * When invoked, reports the error through the owner's outer onError.
 */
package com.zentafen.date.welo.domain.Repository

private class RefuseQuickMatchErrorAction(private val owner: RefuseQuickVoiceMatchReqHandler) : () -> Unit {
    override fun invoke() {
        owner.outer.onError()
    }
}
