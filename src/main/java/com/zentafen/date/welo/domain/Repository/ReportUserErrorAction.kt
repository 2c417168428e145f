package com.zentafen.date.welo.domain.Repository

/**
 * Error outcome of the report, apart from its fail callback.
 */
private class ReportUserErrorAction(private val owner: ReportUserHandler) : () -> Unit {
    override fun invoke() {
        owner.outer.onError()
    }
}
