/*
 * Signals the network repository that user info changed, then runs the error handler.
 */
package com.zentafen.date.welo.domain.Repository

private class QuestionnaireErrorCallback(
    private val onError: () -> Unit
) : () -> Unit {
    override fun invoke() {
        NetworkRepository.onUserInfoChanged()
        onError()
    }
}
