/*
 * Reports status code 10 to the owner's outer listener through onStatus, and passes no other data.
 */
package com.zentafen.date.welo.domain.Repository

internal class CheckPayResultStatusTenCallback(private val owner: CheckPayResultProcessor) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onStatus(10)
    }
}
