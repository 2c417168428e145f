/*
 * Holds a location and a success handler; invoking it passes that stored location to the handler.
 */
package com.zentafen.date.welo.domain.Repository

import com.zentafen.date.welo.base.location.WeloLocationData

internal class GeoPlaceSuccessCallback(
    private val location: WeloLocationData,
    private val success: (WeloLocationData) -> Unit
) : () -> Unit {
    override fun invoke() {
        success.invoke(location)
    }
}
