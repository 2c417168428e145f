/*
 * When invoked, calls onDone on the owner handler's outer object.
 */
package com.zentafen.date.welo.domain.Repository

private class QuitQuickMatchDoneAction(private val owner: QuitQuickVoiceMatchWaitReqHandler) : () -> Unit {
    override fun invoke() = owner.outer.onDone()
}
