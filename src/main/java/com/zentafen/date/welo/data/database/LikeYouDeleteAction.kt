package com.zentafen.date.welo.data.database

/**
 * Deferred action that passes uid to LikeYouDB.saveCurrTimeVersion when invoked.
 */
class LikeYouDeleteAction(private val uid: Long) : () -> Unit {
    override fun invoke() {
        LikeYouDB.saveCurrTimeVersion(uid)
    }
}
