/*
 * With an empty test store, the billing lifecycle singleton connects and lists no purchases, and
 * the view model refuses to buy a coin product.
 */
package com.zentafen.date.welo.base.google.billing

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.zentafen.date.welo.base.google.billing.viewmodel.BillingViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        // Empties the test store and clears Koin so later tests start from nothing.
        BillingClient.setTestStore(emptyList(), emptyList())
        stopKoin()
    }

    @Test
    fun unpaidUserOwnsNothingAndCannotBuy() {
        val lifecycle = BillingClientLifecycle.getInstance(app)
        lifecycle.create()
        // Runs the connection callbacks posted to the main looper before purchases are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<Purchase>(), lifecycle.purchases.value)
        assertFalse(BillingViewModel(lifecycle).buySku(SkuCatalog.coin1Sku))
    }
}
