/*
 * A () -> Unit that does nothing, for callers that require an action.
 */
package com.zentafen.date.welo.presentation.chat.chat

object EmptyAction : Function0<Unit> {
    override fun invoke() {
        // do nothing
    }
}
