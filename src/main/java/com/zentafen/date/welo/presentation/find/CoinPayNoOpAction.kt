/*
 * Function object that does nothing; FeedBoostFragment passes it as the error callback after coin
 * payment.
 */
package com.zentafen.date.welo.presentation.find

object CoinPayNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
