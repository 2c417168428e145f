/*
 * Holds a card list until invoked, then passes it unchanged to the callback of the handler's
 * owner.
 */
package com.zentafen.date.welo.presentation.like.dally_selection

import com.zentafen.date.welo.presentation.like.bean.DallySlectionCardInfo

internal class NotifyListLambda(
    private val list: MutableList<DallySlectionCardInfo>,
    private val handler: UpdateListHandler,
) : Function0<Unit> {
    override fun invoke() {
        handler.owner.callback.invoke(list)
    }
}
