/*
 * Function object that does nothing; FeedBoostFragment passes it as boost_limit after a coin
 * payment.
 */
package com.zentafen.date.welo.presentation.find

object CoinPayFailAction : () -> Unit {
    override fun invoke() = Unit
}
