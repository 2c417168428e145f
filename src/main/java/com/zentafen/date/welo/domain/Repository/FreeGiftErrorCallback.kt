package com.zentafen.date.welo.domain.Repository

private class FreeGiftErrorCallback(
    private val onError: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onError()
    }
}
