/*
 * Relays a match-recommendation failure to the owner's outer listener through onError.
 */
package com.zentafen.date.welo.domain.Repository

internal class MatchRecommendErrorCallback(private val owner: MatchRecommendProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onError()
    }
}
