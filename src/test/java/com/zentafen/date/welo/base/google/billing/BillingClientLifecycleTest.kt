package com.zentafen.date.welo.base.google.billing

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.zentafen.date.welo.base.google.billing.viewmodel.BillingViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingClientLifecycleTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        BillingClient.setTestStore(emptyList(), emptyList())
        stopKoin()
    }

    @Test
    fun unpaidUserOwnsNothingAndCannotBuy() {
        val lifecycle = BillingClientLifecycle.getInstance(app)
        lifecycle.create()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<Purchase>(), lifecycle.purchases.value)
        assertFalse(BillingViewModel(lifecycle).buySku(SkuCatalog.coin1Sku))
    }

    @Test
    fun ownedCoinsAreConsumedBeforeTheServerCheckRuns() {
        val sku = SkuCatalog.coin1Sku
        val purchase = Purchase("{\"productId\":\"$sku\",\"orderId\":\"o1\",\"purchaseToken\":\"t1\"}", "")
        val details = listOf(SkuDetails("{\"productId\":\"$sku\",\"type\":\"inapp\",\"price\":\"$0.99\",\"price_amount_micros\":990000}"))
        BillingClient.setTestStore(details, listOf(purchase))
        val lifecycle = BillingClientLifecycle.getInstance(app)
        lifecycle.create()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(sku), lifecycle.purchases.value?.map { it.sku })

        // A purchase observer left by an earlier test's activity may have consumed it: own it again.
        BillingClient.setTestStore(details, listOf(purchase))
        var checked = false
        lifecycle.processPurchases(purchase) { checked = true }
        assertTrue(checked)
        // Consumed: the store holds it no more, so a second consume finds nothing to check.
        checked = false
        lifecycle.processPurchases(purchase) { checked = true }
        assertFalse(checked)
    }
}
