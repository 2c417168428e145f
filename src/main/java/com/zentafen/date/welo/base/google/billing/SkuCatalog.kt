package com.zentafen.date.welo.base.google.billing

/**
 * Central list of Play SKU ids; every value is held in the companion object, so no instance is
 * needed.
 */
class SkuCatalog {
    companion object BillingHelper {
        // Subscription SKUs
        var currentVipSku = "welosvip_3"

        val vipSkus = listOf("welovip_12", "welovip_3", "welovip_1")

        val vipWeeklySkus = listOf("welosvip_1week", "welosvip_3", "welosvip_1")

        // Consumable SKUs
        private const val BOOST = "boost"
        private const val BOOST_05 = "boost_05"
        private const val BOOST_10 = "boost_10"
        /**
         * Ordered by descending suffix, largest pack first; superlikeSkus follows the same order.
         */
        private val boostSkus = listOf(BOOST_10, BOOST_05, BOOST)
        private const val SUPERLIKE_5 = "superlike_5"
        private const val SUPERLIKE_15 = "superlike_15"
        private const val SUPERLIKE_30 = "superlike_30"
        private val superlikeSkus = listOf(SUPERLIKE_30, SUPERLIKE_15, SUPERLIKE_5)
        private const val COIN_2 = "coin_2"
        private const val COIN_3 = "coin_3"
        private const val COIN_4 = "coin_4"
        private const val COIN_5 = "coin_5"
        private const val COIN_6 = "coin_6"
        var coin1Sku = "coin_1"
            private set
        var coin7Sku = "coin_7"
            private set
        var coin8Sku = "coin_8"
            private set
        /**
         * Built once, when the companion object is initialised, from the coin1Sku, coin7Sku and
         * coin8Sku values of that moment. Later reassignment would not change this list.
         */
        val coinSkus = listOf(coin1Sku, COIN_2, COIN_3, COIN_4, COIN_5, COIN_6, coin7Sku, coin8Sku)

        val consumableSkus = boostSkus + superlikeSkus + coinSkus

        val subscriptionSkus = vipSkus + vipWeeklySkus

        /**
         * Holds only consumable SKUs. Subscription SKUs are kept in subscriptionSkus.
         */
        val allSkus = consumableSkus
    
        val billingHelper get() = this

        /** Shown as price lists, in this order. */
        val skuList = coinSkus
        val skuListVip = listOf("welosvip_12", "welosvip_3", "welosvip_1", "welosvip_1week")
        val skuVipLegacy = vipSkus
        val skuListVipLegacy = vipSkus

        /** The one-dollar special offers, and the pack whose price they are shown against. */
        val oneDollarProductId get() = coin7Sku
        val oneDollarSecondProductId get() = coin8Sku
        val discountProductId get() = coin1Sku

        /** Purchases of these SKUs are consumed or acknowledged, then checked by the server. */
        val skuListToProcess = consumableSkus + skuListVip

        /** Subscriptions: sent to the server check on pay channel 1, everything else on 2. */
        val skuListNeedLimit = skuListVip + skuVipLegacy

        fun inappSkuList() = consumableSkus
        fun subsSkuList() = skuListNeedLimit

        /** 0 for a regular SKU, 1 for a one-dollar special offer. */
        private const val DEFAULT_TYPE = 0
        private const val SPECIAL_TYPE = 1
        var payType = DEFAULT_TYPE
            private set

        /** Records the SKU being bought, which the pay pages and the pay-failed page read. */
        fun selectSku(sku: String) {
            currentVipSku = sku
            payType = if (sku == coin7Sku || sku == coin8Sku) SPECIAL_TYPE else DEFAULT_TYPE
        }

        fun setPurchasingSku(sku: String) = selectSku(sku)
        fun pageType() = payType
        fun getSelectedType() = payType
        fun getDefaultType() = DEFAULT_TYPE
        fun payFailedPage() = currentVipSku
    }
}
