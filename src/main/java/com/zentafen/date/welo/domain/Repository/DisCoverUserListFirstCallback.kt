/*
 * Hands the list captured at construction to the owner's outer onSuccess, passing the same list
 * reference rather than a copy.
 */
package com.zentafen.date.welo.domain.Repository

internal class DisCoverUserListFirstCallback(
    private val items: List<Any?>,
    private val owner: DiscoverUserListProcessor
) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onSuccess(items)
    }
}
