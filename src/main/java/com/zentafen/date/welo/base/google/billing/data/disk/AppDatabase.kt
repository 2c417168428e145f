/*
 * Declares a Room database at schema version 4 whose only entity is SubscriptionEntity; it
 * declares no DAOs.
 */
package com.zentafen.date.welo.base.google.billing.data.disk

import androidx.room.Database
import androidx.room.RoomDatabase
import com.zentafen.date.welo.base.google.billing.entity.SubscriptionEntity

@Database(entities = [SubscriptionEntity::class], version = 4)
abstract class AppDatabase : RoomDatabase() {

    companion object
}
