/*
 * When invoked, reports failure through the report handler's outer onFail.
 */
package com.zentafen.date.welo.domain.Repository

internal class ReportUserFailAction(private val owner: ReportUserHandler) : () -> Unit {
    override fun invoke() {
        owner.outer.onFail()
    }
}
