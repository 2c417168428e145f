/*
 * Maps billing uses to fixed integer trigger positions. BillingConfig.SkuIds holds private
 * constants and exposes them through many accessor names, several of which return the same value.
 * The top-level SkuIds, BillingTypes, BillingPageTypes and PayModeCodes add further positions or
 * forward to BillingConfig.SkuIds and ResultCodes. The only mutable state is skus, the last
 * position given to logPosition.
 */
package com.zentafen.date.welo.presentation.billing

import com.zentafen.date.welo.base.google.billing.SkuCatalog

/**
 * Billing trigger positions. Each is a key of the remote config's banner triggerPosition map,
 * which names the dialog and banner item a trigger opens (see openBillingDialog/openPageDialog).
 * Pairs differ by the user's status (none/one versus two).
 */
object BillingConfig {
    /**
     * A getter, so SkuCatalog is read on each access rather than once.
     */
    val vipSkus get() = SkuCatalog.vipSkus
    /**
     * Inside BillingConfig the name SkuIds resolves to the nested object, not the top-level SkuIds
     * below, so this is 27.
     */
    val unlockVideoSku get() = SkuIds.unlockVideo

    /**
     * These resolve to the nested SkuIds too and give 10 and 11.
     */
    fun skuForNoStatus() = SkuIds.skuForNoStatus()
    fun skuForStatusOne() = SkuIds.skuForStatusOne()

    /** Server result codes: 1 is success, 0 and 2 or more are errors. */
    fun isPositive(resultCode: Int) = resultCode == 1

    /**
     * The positions run from 1 to 30 with no gaps; 27, 29 and 30 are public constants, and the
     * rest are private and reached only through the accessors below.
     */
    object SkuIds {
        private const val FEED_LIMIT = 1
        private const val SUPER_LIKE = 2
        private const val SUPER_LIKE_STATUS_TWO = 3
        private const val PROFILE_SUPER_LIKE = 4
        private const val PROFILE_SUPER_LIKE_STATUS_TWO = 5
        private const val BOOST = 6
        private const val BOOST_STATUS_TWO = 7
        private const val RECALL = 8
        private const val ROAMING = 9
        private const val NO_STATUS = 10
        private const val STATUS_ONE = 11
        private const val COINS = 12
        private const val COINS_STATUS_TWO = 13
        private const val PAGE = 14
        private const val PAGE_STATUS_TWO = 15
        private const val GIFT_PAID = 16
        private const val GIFT_FREE = 17
        private const val MATCH_GENDER = 18
        private const val MATCH_GENDER_STATUS_TWO = 19
        private const val MATCH_BALANCE = 20
        private const val MATCH_BALANCE_STATUS_TWO = 21
        private const val SVIP = 22
        private const val CHAT = 23
        private const val DAILY_CHAT = 24
        private const val PHOTO = 25
        private const val PHOTO_STATUS_ONE = 26
        const val unlockVideo = 27

        private const val HELLO = 28
        const val giftPage = 29
        const val vipGiftPage = 30

        /** Positions of the in-app dialogs that sell coins for these goods. */
        const val boostCoinCost = BOOST
        const val superLikeCoinCost = SUPER_LIKE
        const val privatePhotoCoinCost = PHOTO
        const val chatCoinCost = DAILY_CHAT
        const val sayHelloCoinCost = HELLO

        /** Report texts: the last trigger position and the scene it was paid from. */
        var skus = ""
            private set
        val payScene get() = skus

        /**
         * Overwrites rather than appends, so only the latest position is kept; e.g.
         * logPosition("a") then logPosition("b") leaves skus as "b".
         */
        fun logPosition(position: String) {
            skus = position
        }

        fun getPaySource() = skus
        /**
         * Returns 0 on every call and reads no state.
         */
        fun getDefaultPriceType() = 0

        fun feedLimit() = FEED_LIMIT
        fun superLike() = SUPER_LIKE
        fun superLikeStatusTwo() = SUPER_LIKE_STATUS_TWO
        fun profileSuperLike() = PROFILE_SUPER_LIKE
        fun profileSuperLikeStatusTwo() = PROFILE_SUPER_LIKE_STATUS_TWO
        fun boost() = BOOST
        fun boostStatusTwo() = BOOST_STATUS_TWO
        /**
         * Several accessors share a value: boost and getBoostSku both give 6, and defaultSkus,
         * defaultSkuIds and getDefaultSku all give 12.
         */
        fun getBoostSku() = BOOST
        fun getStatusTwoBoostSku() = BOOST_STATUS_TWO
        fun recall() = RECALL
        fun roamingSku() = ROAMING
        fun skuForNoStatus() = NO_STATUS
        fun skuForStatusOne() = STATUS_ONE
        fun defaultSkus() = COINS
        fun statusTwoSkus() = COINS_STATUS_TWO
        fun defaultSkuIds() = COINS
        fun statusTwoSkuIds() = COINS_STATUS_TWO
        fun getDefaultSku() = COINS
        fun getStatusTwoSku() = COINS_STATUS_TWO
        fun defaultPage() = PAGE
        fun svipUserPage() = PAGE_STATUS_TWO
        fun getNormalPage() = PAGE
        fun getStatusTwoPage() = PAGE_STATUS_TWO
        fun getPaidPageType() = GIFT_PAID
        fun getFreePageType() = GIFT_FREE
        /**
         * getSecondarySku and getSkuIdTwo give 18, getPrimarySku and getSkuIdOne give 19,
         * getSkuIdFour gives 20 and getSkuIdThree gives 21.
         */
        fun getSecondarySku() = MATCH_GENDER
        fun getPrimarySku() = MATCH_GENDER_STATUS_TWO
        fun getSkuIdTwo() = MATCH_GENDER
        fun getSkuIdOne() = MATCH_GENDER_STATUS_TWO
        fun getSkuIdFour() = MATCH_BALANCE
        fun getSkuIdThree() = MATCH_BALANCE_STATUS_TWO
        fun getSvipType() = SVIP
        /**
         * billingSku is 23 and dailyChatSku is 24, the same value as chatCoinCost.
         */
        const val billingSku = CHAT
        const val dailyChatSku = DAILY_CHAT
        fun photoSkuId() = PHOTO
        fun photoSkuIdForStatusOne() = PHOTO_STATUS_ONE
        @JvmStatic fun getPhotoUnlockSku() = PHOTO
        @JvmStatic fun getVipPhotoUnlockSku() = PHOTO_STATUS_ONE
    }
}

/** Banner types of the remote config's bannerData: which billing dialog a banner opens. */
object BillingTypes {
    const val superLikeType = 1
    const val boostType = 2
    fun vipType() = 3
    fun svipType() = 4
    fun advancedSvipType() = 5

    /**
     * types returns this object itself, so types.boostType and boostType are the same value.
     */
    val types get() = this
    fun getInAppTypeA() = superLikeType
    fun getInAppTypeB() = boostType
    fun getDialogTypeC() = vipType()
    fun getDialogTypeD() = svipType()
    fun getDialogTypeE() = advancedSvipType()
}

/** Trigger positions of the chat, photo and video-call pay pages (see BillingConfig). */
object SkuIds {
    /**
     * Positions 31 to 64 follow on from BillingConfig.SkuIds' 1 to 30; no member here returns 40.
     */
    const val userRechargeSource = 31
    const val svipUserRechargeSource = 32
    const val dailyChatReplySource = 33
    const val likeLimitSource = 34
    const val privatePhotoFreeSource = 35
    const val privatePhotoVipSource = 36

    /**
     * Both read the skus shared with BillingConfig.SkuIds and give the empty string until
     * logPosition has run.
     */
    fun currentSku() = BillingConfig.SkuIds.skus
    fun getSkuKey() = BillingConfig.SkuIds.skus

    fun privatePhotoSku() = 37
    fun privatePhotoVipSku() = 38
    fun privateVideoSku() = 39

    /** Video-call pay pages, by pager type; the Alt position is for users without status two. */
    fun pageOneSku() = 41
    fun pageOneAltSku() = 42
    fun pageTwoSku() = 43
    fun pageTwoAltSku() = 44
    fun pageThreeSku() = 45
    fun pageThreeAltSku() = 46
    fun pageFourSku() = 47
    fun pageFourAltSku() = 48
    fun pageFiveSku() = 49
    fun pageFiveAltSku() = 50
    fun pageFiveBSku() = 51
    fun pageFiveBAltSku() = 52
    fun pageSixSku() = 53
    fun pageSixAltSku() = 54
    fun pageSevenSku() = 55
    fun pageSevenAltSku() = 56
    fun pageSevenGenderSku() = 57
    fun pageSevenGenderAltSku() = 58
    fun pageEightSku() = 59
    fun pageEightAltSku() = 60
    fun pageNineSku() = 61
    fun pageNineAltSku() = 62
    fun pageTenSku() = 63
    fun pageTenAltSku() = 64
}

/**
 * Forwards to BillingConfig.SkuIds and gives 29 and 30.
 */
object BillingPageTypes {
    fun giftPage() = BillingConfig.SkuIds.giftPage
    fun vipGiftPage() = BillingConfig.SkuIds.vipGiftPage
}

/** Pay-mode ids of PayModeData.payMode (see ResultCodes). */
object PayModeCodes {
    fun googlePayModeCode() = ResultCodes.googlePay
    fun legacyPayModeCode() = ResultCodes.creditCard
}
