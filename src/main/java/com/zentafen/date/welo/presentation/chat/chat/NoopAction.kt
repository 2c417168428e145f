/*
 * Another () -> Unit that does nothing when invoked.
 */
package com.zentafen.date.welo.presentation.chat.chat

object NoopAction : Function0<Unit> {
    override fun invoke() {
        // do nothing
    }
}
