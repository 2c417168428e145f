/*
 * Function object that does nothing; FeedBoostFragment passes it as the useBoost error callback.
 */
package com.zentafen.date.welo.presentation.find

object BoostNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
