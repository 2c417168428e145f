/*
 * Invoking this calls errorCallback on the owner of UpdateListHandler3.
 */
package com.zentafen.date.welo.presentation.like.dally_selection

internal class NotifyErrorLambda(
    private val handler: UpdateListHandler3,
) : Function0<Unit> {
    override fun invoke() {
        handler.owner.errorCallback.invoke()
    }
}
