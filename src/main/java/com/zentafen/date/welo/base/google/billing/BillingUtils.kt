/*
 * Looks up a purchase by exact SKU in a possibly null list; hasSku only asks whether findSku found
 * one.
 */
package com.zentafen.date.welo.base.google.billing

import com.android.billingclient.api.Purchase

fun hasSku(purchases: List<Purchase>?, sku: String): Boolean {
    return findSku(purchases, sku) != null
}

fun findSku(purchases: List<Purchase>?, sku: String): Purchase? {
    purchases?.forEach { purchase ->
        if (purchase.sku == sku) {
            return purchase
        }
    }
    return null
}
