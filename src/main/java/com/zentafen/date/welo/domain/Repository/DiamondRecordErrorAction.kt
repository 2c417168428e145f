/*
 * When invoked, reports failure by calling onError on the owner's outer object.
 */
package com.zentafen.date.welo.domain.Repository

private class DiamondRecordErrorAction(private val owner: DiamondRecordReqHandler) :
    () -> Unit {
    override fun invoke() {
        owner.outer.onError()
    }
}
