/*
 * Delivers a loaded card list to the owner's callback, first setting the repository's refresh flag
 * when the list is short.
 */
package com.zentafen.date.welo.presentation.like.dally_selection

import com.zentafen.date.welo.presentation.like.bean.DallySlectionCardInfo

internal class NotifyLoadedLambda(
    private val list: MutableList<DallySlectionCardInfo>,
    private val handler: UpdateListHandler3,
) : Function0<Unit> {
    override fun invoke() {
        handler.owner.run {
            // Fewer than 19 cards, such as 18, sets isRefreshing to true before the callback; 19
            // or more leave the flag unchanged.
            if (list.size < 19) repository.isRefreshing = true
            callback.invoke(list)
        }
    }
}
