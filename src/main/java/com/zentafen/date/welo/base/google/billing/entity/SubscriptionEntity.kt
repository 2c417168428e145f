/*
 * Marks a Room entity stored in the subscriptions table; it declares no columns.
 */
package com.zentafen.date.welo.base.google.billing.entity

import androidx.room.Entity

@Entity(tableName = "subscriptions")
class SubscriptionEntity {

    companion object
}
