/*
 * Calls onError directly on the owner, not through an outer field as sibling callbacks do.
 */
package com.zentafen.date.welo.domain.Repository

internal class GeoPlaceErrorCallback(private val owner: GeoPlaceProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.onError()
    }
}

/**
 * A callback set whose success handler receives a WeloLocationData.
 */
typealias GeoPlaceProcessor = RequestCallbacks<(com.zentafen.date.welo.base.location.WeloLocationData) -> Unit>
