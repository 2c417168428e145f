/*
 * Works like DisCoverUserListFirstCallback: the captured list reference goes to the owner's outer
 * onSuccess when invoked.
 */
package com.zentafen.date.welo.domain.Repository

internal class DisCoverUserListSecondCallback(
    private val items: List<Any?>,
    private val owner: DiscoverUserListProcessor
) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onSuccess(items)
    }
}
