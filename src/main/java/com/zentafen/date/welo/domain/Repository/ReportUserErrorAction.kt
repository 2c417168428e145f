/*
 * When invoked, reports the error through the report handler's outer onError.
 */
package com.zentafen.date.welo.domain.Repository

internal class ReportUserErrorAction(private val owner: ReportUserHandler) : () -> Unit {
    override fun invoke() {
        owner.outer.onError()
    }
}
