package com.zentafen.date.welo.domain.Repository

private class GoldPayErrorCallback(
    private val onError: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onError()
    }
}
