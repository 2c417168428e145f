/*
 * Holds app-wide coin prices, goods keys and status and result codes in one mutable singleton. It
 * also routes a coin purchase by comparing the stored coinBalance against the cost of a goods key.
 * purchaseGoods maps a goods key to its cost and a no-remind flag, and resolveResult decides
 * success or failure. On success the request goes straight to NetworkRepository.goldPay or to a
 * confirmation screen; on failure a top-up dialog opens. Every value starts at a default and
 * reflects only what the setters last stored, so prices and balance must be set before purchases
 * are checked. The remaining methods are accessors and aliases that forward to these fields or to
 * purchaseGoods.
 */
package com.zentafen.date.welo.presentation.billing.goldcoin

import androidx.lifecycle.MutableLiveData
import cc.zenlabex.common.converter.hasStatusTwo
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs.openBillingDialog
import com.zentafen.date.welo.presentation.billing.BillingDialogs.openPageDialog

/**
 * Every field and method lives on this one object, so a value set from one screen is seen by every
 * other caller.
 */
object GoldCoinConfig {
    /**
     * Returns the object itself, so callers going through GoldCoinConfig.instance read and write
     * the same state as direct access.
     */
    val instance: GoldCoinConfig get() = this
    /**
     * The get/set JvmName annotations rename the property accessors on the JVM, so they don't
     * collide with the explicit getX/setX functions below, which would otherwise compile to the
     * same signatures. Each *Type field holds a coin cost: purchaseGoods uses it as the amount
     * compared against coinBalance.
     */
    @get:JvmName("superLikeType") @set:JvmName("superLikeType") var superLikeType = 0
    @get:JvmName("boostType") @set:JvmName("boostType") var boostType = 0
    @get:JvmName("privatePhotoType") @set:JvmName("privatePhotoType") var privatePhotoType = 0
    @get:JvmName("privateVideoType") @set:JvmName("privateVideoType") var privateVideoType = 0
    @get:JvmName("dailyChatType") @set:JvmName("dailyChatType") var dailyChatType = 0
    @get:JvmName("helloType") @set:JvmName("helloType") var helloType = 0
    @get:JvmName("callType") @set:JvmName("callType") var callType = 0
    /**
     * The balance resolveResult compares against; it is only changed through its setters and is
     * neither fetched nor reduced inside this object.
     */
    @get:JvmName("coinBalance") @set:JvmName("coinBalance") var coinBalance = 0
    @get:JvmName("buyPrice") @set:JvmName("buyPrice") var buyPrice = 0
    @get:JvmName("chatPrice") @set:JvmName("chatPrice") var chatPrice = 0
    @get:JvmName("matchPrice") @set:JvmName("matchPrice") var matchPrice = 0
    /**
     * statusNone is a private constant reachable only through getStatusNone, while the other
     * status codes are reassignable vars.
     */
    private const val statusNone = 0
    @get:JvmName("statusNormal") @set:JvmName("statusNormal") var statusNormal = 1
    @get:JvmName("statusPending") @set:JvmName("statusPending") var statusPending = 2
    @get:JvmName("statusDone") @set:JvmName("statusDone") var statusDone = 3
    @get:JvmName("statusExpired") @set:JvmName("statusExpired") var statusExpired = 4

    /**
     * maxAge and upperAge are independent vars; nothing in this object ties one to the other.
     */
    @get:JvmName("maxAge") @set:JvmName("maxAge") var maxAge =39
    @get:JvmName("upperAge") @set:JvmName("upperAge") var upperAge =40

    /**
     * Only read back through getCoinRate; no calculation in this object uses it.
     */
    @get:JvmName("coinRate") @set:JvmName("coinRate") var coinRate = 10

    /**
     * resultSuccess is fixed at 0 while resultFailure can be reassigned; purchaseGoods matches
     * resultSuccess first, so if the two were equal the success branch would always be taken.
     */
    private const val resultSuccess = 0
    @get:JvmName("resultFailure") @set:JvmName("resultFailure") var resultFailure = 1

    /**
     * Goods keys: purchaseGoods and purchaseState compare goodsType with the current values of
     * these vars, so reassigning one changes which string selects its branch.
     */
    @get:JvmName("superLikeGoods") @set:JvmName("superLikeGoods") var superLikeGoods = "super_like"
    @get:JvmName("boostGoods") @set:JvmName("boostGoods") var boostGoods = "boost"
    @get:JvmName("privatePhotoGoods") @set:JvmName("privatePhotoGoods") var privatePhotoGoods = "private_photo"
    @get:JvmName("dailyChatGoods") @set:JvmName("dailyChatGoods") var dailyChatGoods = "daily_chat"
    @get:JvmName("helloGoods") @set:JvmName("helloGoods") var helloGoods = "hello"
    @get:JvmName("callGoods") @set:JvmName("callGoods") var callGoods = "call"
    @get:JvmName("tryCallGoods") @set:JvmName("tryCallGoods") var tryCallGoods = "try_call"
    @get:JvmName("giftGoods") @set:JvmName("giftGoods") var giftGoods = "gift"
    @get:JvmName("jumpQueueGoods") @set:JvmName("jumpQueueGoods") var jumpQueueGoods = "jump_queue"
    @get:JvmName("unlockVideoGoods") @set:JvmName("unlockVideoGoods") var unlockVideoGoods = "unlock_video"
    @get:JvmName("privateCallGoods") @set:JvmName("privateCallGoods") var privateCallGoods = "private_call"
    @get:JvmName("callOneGoods") @set:JvmName("callOneGoods") var callOneGoods = "call_one"
    @get:JvmName("privateCallHalfGoods") @set:JvmName("privateCallHalfGoods") var privateCallHalfGoods = "private_call_half"
    @get:JvmName("freeGiftGoods") @set:JvmName("freeGiftGoods") var freeGiftGoods = "free_gift"
    @get:JvmName("weekClearGoods") @set:JvmName("weekClearGoods") var weekClearGoods = "week_clear"
    @get:JvmName("withdrawGoods") @set:JvmName("withdrawGoods") var withdrawGoods = "withdraw"
    @get:JvmName("freeMatchGoods") @set:JvmName("freeMatchGoods") var freeMatchGoods="free_match"
    @get:JvmName("validMatchGoods") @set:JvmName("validMatchGoods") var validMatchGoods="valid_match"

    fun getValidMatchGoods(): String {
        return validMatchGoods
    }

    /**
     * Exposed to observers through getGoldCoinLiveData; nothing in this object posts a value to
     * it.
     */
    @get:JvmName("goldCoinLiveData") @set:JvmName("goldCoinLiveData") var goldCoinLiveData=MutableLiveData<Int>()

    fun getWeekClearGoods() = weekClearGoods
    fun getWithdrawGoods() = withdrawGoods

    fun getGoldCoinLiveData() = goldCoinLiveData
    fun getResultFailure(): Int {
        return resultFailure
    }

    fun getCoinBalance(): Int {
        return coinBalance
    }

    fun getMaxAge(): Int {
        return maxAge
    }

    fun getResultSuccess(): Int {
        return resultSuccess
    }

    fun getStatusExpired(): Int {
        return statusExpired
    }

    fun getStatusDone(): Int {
        return statusDone
    }

    fun getStatusNone(): Int {
        return statusNone
    }

    fun getStatusNormal(): Int {
        return statusNormal
    }

    fun getStatusPending(): Int {
        return statusPending
    }

    fun getUpperAge(): Int {
        return upperAge
    }

    fun getBoostType(): Int {
        return boostType
    }

    fun getMatchPrice(): Int {
        return matchPrice
    }

    fun getCoinRate(): Int {
        return coinRate
    }

    fun getDailyChatType(): Int {
        return dailyChatType
    }

    fun getChatPrice(): Int {
        return chatPrice
    }

    fun getPrivatePhotoType(): Int {
        return privatePhotoType
    }

    fun getPrivateVideoType(): Int {
        return privateVideoType
    }

    fun getHelloType(): Int {
        return helloType
    }

    fun getBuyPrice(): Int {
        return buyPrice
    }

    fun getSuperLikeType(): Int {
        return superLikeType
    }

    fun getCallType(): Int {
        return callType
    }

    fun getBoostGoods(): String {
        return boostGoods
    }

    fun getCallOneGoods(): String {
        return callOneGoods
    }

    fun getDailyChatGoods(): String {
        return dailyChatGoods
    }

    fun getFreeMatchGoods(): String {
        return freeMatchGoods
    }

    fun getFreeGiftGoods(): String {
        return freeGiftGoods
    }

    fun getGiftGoods(): String {
        return giftGoods
    }

    fun getJumpQueueGoods(): String {
        return jumpQueueGoods
    }

    fun getPrivateCallGoods(): String {
        return privateCallGoods
    }

    fun getPrivateCallHalfGoods(): String {
        return privateCallHalfGoods
    }

    fun getPrivatePhotoGoods(): String {
        return privatePhotoGoods
    }

    fun getHelloGoods(): String {
        return helloGoods
    }

    fun getSuperLikeGoods(): String {
        return superLikeGoods
    }

    fun getTryCallGoods(): String {
        return tryCallGoods
    }

    fun getUnlockVideoGoods(): String {
        return unlockVideoGoods
    }

    /**
     * Example: balance 30 and cost 50 gives resultFailure. A cost of 0, the unset default,
     * succeeds for any balance of 0 or more.
     */
    fun resolveResult(coinAmount: Int) = if (coinBalance >= coinAmount) resultSuccess else resultFailure

    /**
     * Looks up the cost and no-remind flag for goodsType, then pays directly, shows a confirmation
     * screen or opens a top-up dialog. privatePhotoUrl, obj and touserid pass through unchanged,
     * and status is only used to pick the dialog on failure.
     */
    fun purchaseGoods(goodsType: String,status: Int, privatePhotoUrl: String = "", obj: String = "", isFromAd: Boolean = false,touserid:Int) {
        val coinAmount: Int
        val coinNoRemindAgain: Boolean
        when (goodsType) {
            // The when compares against the vars at call time, so these branches follow any
            // reassigned goods keys.
            superLikeGoods -> {
                coinAmount= superLikeType
                // Reads the stored no-remind preference from a fresh WeloUserinfoDB.create() on
                // each call; true sends the request without the confirmation screen.
                coinNoRemindAgain= WeloUserinfoDB.create().superLikePayNoRemindAgain
            }
            boostGoods -> {
                coinAmount= boostType
                coinNoRemindAgain= WeloUserinfoDB.create().boostPayNoRemindAgain
            }
            privatePhotoGoods -> {
                coinAmount= privatePhotoType
                coinNoRemindAgain= WeloUserinfoDB.create().privatePhotoPayNoRemindAgain
            }
            dailyChatGoods -> {
                coinAmount= dailyChatType
                // Daily chat, call and hello goods skip the confirmation screen regardless of
                // stored preferences.
                coinNoRemindAgain= true
            }
            unlockVideoGoods -> {
                coinAmount= privateVideoType
                coinNoRemindAgain= WeloUserinfoDB.create().privateVideoPayNoRemindAgain
            }
            callGoods -> {
                coinAmount = callType
                coinNoRemindAgain = true
            }
            helloGoods -> {
                coinAmount= helloType
                coinNoRemindAgain= true
            }
            else -> {
                // An unknown key gets cost -1, so resolveResult succeeds for any balance of -1 or
                // more, and with the flag false the confirmation screen opens for that key.
                coinNoRemindAgain=false
                coinAmount= -1
            }
        }
        val result = resolveResult(coinAmount)
        when (result) {
            resultSuccess -> {
                // Without the no-remind flag, showGoldCoinPay receives the same goods, URL, obj
                // and target as the direct request would.
                if (coinNoRemindAgain) {
                    sendPurchaseRequest(coinAmount,goodsType, privatePhotoUrl, obj,touserid)
                } else {
                    AppNavigator.instance.showGoldCoinPay(goodsType, privatePhotoUrl, obj,touserid)
                }
            }
            resultFailure -> {
                // When hasStatusTwo is true for the current user info, or the call is flagged
                // isFromAd, openPageDialog gets the cost that could not be covered; otherwise
                // openBillingDialog opens with no amount.
                if (hasStatusTwo(WeloUserInfoRepository.userInfoLiveData.value)||isFromAd) {
                    openPageDialog(status, coinAmount, from = goodsType)
                }else{
                    openBillingDialog(status, from = goodsType)
                }
            }
        }
    }

    /**
     * Plain setters for callers using setX names; none of them validates, so negative costs or
     * balances are stored as given.
     */
    fun setUpperAge(upperAge: Int) {
        this.upperAge = upperAge
    }

    fun setBoostType(boostType: Int) {
        this.boostType = boostType
    }

    fun setMatchPrice(matchPrice: Int) {
        this.matchPrice = matchPrice
    }

    fun setCoinRate(coinRate: Int) {
        this.coinRate = coinRate
    }

    fun setDailyChatType(dailyChatType: Int) {
        this.dailyChatType = dailyChatType
    }

    fun setChatPrice(chatPrice: Int) {
        this.chatPrice = chatPrice
    }

    fun setPrivatePhotoType(privatePhotoType: Int) {
        this.privatePhotoType = privatePhotoType
    }

    fun setPrivateVideoType(privateVideoType: Int) {
        this.privateVideoType = privateVideoType
    }

    fun setHelloType(helloType: Int) {
        this.helloType = helloType
    }

    fun setBuyPrice(buyPrice: Int) {
        this.buyPrice = buyPrice
    }

    fun setSuperLikeType(superLikeType: Int) {
        this.superLikeType = superLikeType
    }

    fun setCallType(callType: Int) {
        this.callType = callType
    }

    fun setCoinBalance(coinBalance: Int) {
        this.coinBalance = coinBalance
    }

    fun setMaxAge(maxAge: Int) {
        this.maxAge = maxAge
    }

    /**
     * picUrl goes in as the first goldPay argument and coinUrl as obj. The success and error
     * callbacks are empty, so coinBalance is left unchanged here whatever the network result.
     */
    private fun sendPurchaseRequest(coinAmount: Int,goods: String, picUrl: String, coinUrl: String,touserid:Int) {
        NetworkRepository.goldPay(picUrl, goods, touserid, success = {}, error = {}, obj = coinUrl)
    }

    /**
     * Evaluated once, when this object is first initialised. noRemindGoods, by contrast, has a
     * getter that re-reads superLikeGoods on every access.
     */
    val defaultPriceType = BillingConfig.SkuIds.getDefaultPriceType()
    val noRemindGoods get() = superLikeGoods
    /**
     * photoGoodsType, payType and getCurrentActivity all return the current privatePhotoGoods key.
     */
    fun photoGoodsType() = privatePhotoGoods
    fun payType() = privatePhotoGoods
    fun getCurrentActivity() = privatePhotoGoods
    /**
     * getPrivateCallPrice returns callType, and both host-coin getters return chatPrice.
     */
    fun getPrivateCallPrice() = callType
    fun getCallerHostCoins() = chatPrice
    fun getCalleeHostCoins() = chatPrice

    /** resultSuccess when the balance covers the goods' coin cost. */
    fun purchaseState(goodsType: String) = resolveResult(
        when (goodsType) {
            // Only these four keys have costs here. Any other key, including hello and dailyChat,
            // maps to -1 and reports resultSuccess for any balance of -1 or more.
            superLikeGoods -> superLikeType
            boostGoods -> boostType
            privatePhotoGoods -> privatePhotoType
            unlockVideoGoods -> privateVideoType
            else -> -1
        }
    )

    /** purchaseGoods under the names and parameter names its callers use. */
    fun requestPurchase(goodsType: String, status: Int, privatePhotoUrl: String = "", obj: String = "", targetUid: Int = 0) =
        purchaseGoods(goodsType, status, privatePhotoUrl, obj, touserid = targetUid)

    @JvmOverloads
    fun sendPurchaseRequest(goodsType: String, status: Int, privatePhotoUrl: String = "", obj: String = "", isFromAd: Boolean = false,
                            targetUid: Int = 0, uid: Int = targetUid, chatUid: Int = uid) =
        purchaseGoods(goodsType, status, privatePhotoUrl, obj, isFromAd, chatUid)

    /**
     * Sends videoUrl in the privatePhotoUrl slot, with isFromAd left false and obj empty.
     */
    fun unlockVideo(goodsType: String, status: Int, videoUrl: String, uid: Int) =
        purchaseGoods(goodsType, status, videoUrl, touserid = uid)
}
