/*
 * When invoked, calls onError on the second refuse handler's outer object.
 */
package com.zentafen.date.welo.domain.Repository

private class RefuseQuickMatchSecondErrorAction(private val owner: RefuseQuickVoiceMatchReqSecondHandler) : () -> Unit {
    override fun invoke() {
        owner.outer.onError()
    }
}
