/*
 * When invoked, signals failure through the owner handler's outer onFailure.
 */
package com.zentafen.date.welo.domain.Repository

internal class DiamondReqErrorAction(private val owner: DiamondReqHandler) : () -> Unit {
    override fun invoke() = owner.outer.onFailure()
}
