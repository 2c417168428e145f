/*
 * Relays an IP-location lookup failure to the owner's outer listener through onError, with no
 * details.
 */
package com.zentafen.date.welo.domain.Repository

internal class IpPlaceErrorCallback(private val owner: IpPlaceProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onError()
    }
}
