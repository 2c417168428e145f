/*
 * When invoked, calls onFail on the second refuse handler's outer object.
 */
package com.zentafen.date.welo.domain.Repository

private class RefuseQuickMatchSecondFailAction(private val owner: RefuseQuickVoiceMatchReqSecondHandler) : () -> Unit {
    override fun invoke() {
        owner.outer.onFail()
    }
}
