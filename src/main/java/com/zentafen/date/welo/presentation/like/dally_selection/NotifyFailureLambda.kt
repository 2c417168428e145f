/*
 * Invoking this calls errorCallback on the owner of UpdateListHandler.
 */
package com.zentafen.date.welo.presentation.like.dally_selection

internal class NotifyFailureLambda(
    private val handler: UpdateListHandler,
) : Function0<Unit> {
    override fun invoke() {
        handler.owner.errorCallback.invoke()
    }
}
