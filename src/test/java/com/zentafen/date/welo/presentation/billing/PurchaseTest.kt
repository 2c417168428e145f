package com.zentafen.date.welo.presentation.billing

import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.zentafen.date.welo.base.google.billing.BillingClientLifecycle
import com.zentafen.date.welo.App
import com.zentafen.date.welo.R
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.MainActivity
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinRechargeFragment
import com.zentafen.date.welo.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val coins = listOf("coin_1", "coin_2").map {
        SkuDetails("""{"productId":"$it","type":"inapp","price":"$0.99","price_amount_micros":990000}""")
    }

    @After
    fun tearDown() {
        BillingClient.setTestStore(emptyList(), emptyList())
        // The lifecycle lives for the whole JVM and keeps the last products listed: list none again.
        BillingClientLifecycle.getInstance(RuntimeEnvironment.getApplication()).inappSkuDetails.value = null
        stopKoin()
    }

    /** The user's coin balance as the server gives it. */
    private fun balance(): Int {
        GoldCoinConfig.coinBalance = -1
        NetworkRepository.updateGoldBalance()
        return App.until("balance") { GoldCoinConfig.coinBalance.takeIf { it >= 0 } }
    }

    /** Home, the profile tab, its coin entry: the recharge sheet. */
    private fun openShop(activity: MainActivity): GoldCoinRechargeFragment {
        App.click(activity.window.decorView, R.id.profile)
        App.click(activity.window.decorView, R.id.iv_coin)
        return App.until("recharge sheet") {
            activity.supportFragmentManager.findFragmentByTag(GoldCoinRechargeFragment::class.java.simpleName) as? GoldCoinRechargeFragment
        }
    }

    @Test
    fun purchaseAnsweredUnpaidCreditsNoCoins() {
        BillingClient.setTestStore(coins, emptyList())
        val sheet = openShop(App.registered())
        val grid = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_coin)
        App.until("products") { grid.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        val reports = LocalServer.stats.size
        App.click(sheet.requireView(), R.id.btn_buy)

        // The store answers unpaid: the app reports the failed purchase and credits nothing.
        App.until("purchase failed report") {
            synchronized(LocalServer) { LocalServer.stats.drop(reports).firstOrNull { "event_purchasefailed" in it } }
        }
        assertEquals(0, balance())
        assertTrue(sheet.dialog!!.isShowing)
    }

    @Test
    fun storePaidPurchaseIsCreditedOnlyOnceTheServerVerifiesIt() {
        val activity = App.registered()
        fun owned(order: String) = Purchase("""{"productId":"coin_2","orderId":"$order","purchaseToken":"t-$order"}""", "")
        val unverified = owned("gpa-${System.nanoTime()}")
        val verified = owned("gpa-${System.nanoTime()}")
        LocalServer.markPaid(verified.orderId)
        // The store reports both as bought when the app reconnects; only one passes the server check.
        BillingClient.setTestStore(coins, listOf(unverified, verified))
        BillingClientLifecycle.getInstance(activity.application).create()
        App.until("credited balance shown") { GoldCoinConfig.coinBalance.takeIf { it == 120 } }
        // Both were consumed, so a later reconnect checks nothing again.
        BillingClientLifecycle.getInstance(activity.application).create()
        assertEquals(120, balance())
    }
}
