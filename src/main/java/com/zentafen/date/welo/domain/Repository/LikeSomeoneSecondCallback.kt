/*
 * Relays a like-someone success to the owner's outer onSuccess, and passes no data.
 */
package com.zentafen.date.welo.domain.Repository

internal class LikeSomeoneSecondCallback(private val owner: LikeSomeoneProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onSuccess()
    }
}
