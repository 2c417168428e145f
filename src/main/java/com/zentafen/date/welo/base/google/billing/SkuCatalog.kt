package com.zentafen.date.welo.base.google.billing

/**
 * Central list of Play SKU ids; every value is held in the companion object, so no instance is
 * needed.
 */
class SkuCatalog {
    companion object {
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
    }
}
