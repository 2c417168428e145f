package com.zentafen.date.welo.presentation.billing.goldcoin

import androidx.lifecycle.MutableLiveData
import cc.zenlabex.common.converter.hasStatusTwo
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.openBillingDialog
import com.zentafen.date.welo.presentation.billing.openPageDialog

/**
 * Process-wide holder of coin costs, the balance and goods names. Each value keeps the default
 * below until its setter runs, and nothing here synchronizes access.
 */
object GoldCoinConfig {
    val instance: GoldCoinConfig get() = this
    /**
     * These are coin costs per goods type, and each is 0 until set. A cost of 0 lets resolveResult
     * succeed for any non-negative balance.
     */
    private var superLikeType = 0
    private var boostType = 0
    private var privatePhotoType = 0
    private var privateVideoType = 0
    private var dailyChatType = 0
    private var helloType = 0
    private var callType = 0
    private var coinBalance = 0
    private var buyPrice = 0
    private var chatPrice = 0
    private var matchPrice = 0
    private const val statusNone = 0
    private var statusNormal = 1
    private var statusPending = 2
    private var statusDone = 3
    private var statusExpired = 4

    private var maxAge =39
    private var upperAge =40

    private var coinRate = 10

    private const val resultSuccess = 0
    private var resultFailure = 1

    private var superLikeGoods = "super_like"
    private var boostGoods = "boost"
    private var privatePhotoGoods = "private_photo"
    private var dailyChatGoods = "daily_chat"
    private var helloGoods = "hello"
    private var callGoods = "call"
    private var tryCallGoods = "try_call"
    private var giftGoods = "gift"
    private var jumpQueueGoods = "jump_queue"
    private var unlockVideoGoods = "unlock_video"
    private var privateCallGoods = "private_call"
    private var callOneGoods = "call_one"
    private var privateCallHalfGoods = "private_call_half"
    private var freeGiftGoods = "free_gift"
    private var weekClearGoods = "week_clear"
    private var withdrawGoods = "withdraw"
    private var freeMatchGoods="free_match"
    private var validMatchGoods="valid_match"

    fun getValidMatchGoods(): String {
        return validMatchGoods
    }

    private var goldCoinLiveData=MutableLiveData<Int>()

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
     * Returns success when the balance covers the cost; equal amounts succeed. E.g. a balance of
     * 50 with a cost of 60 gives resultFailure.
     */
    fun resolveResult(coinAmount: Int) = if (coinBalance >= coinAmount) resultSuccess else resultFailure

    /**
     * Routes a coin purchase. With enough coins it either pays at once or shows the confirmation
     * screen; with too few it opens a billing dialog. status is used only on the failure path, and
     * privatePhotoUrl and obj only on the success path.
     */
    fun purchaseGoods(goodsType: String,status: Int, privatePhotoUrl: String = "", obj: String = "", isFromAd: Boolean = false,touserid:Int) {
        val coinAmount: Int
        val coinNoRemindAgain: Boolean
        when (goodsType) {
            superLikeGoods -> {
                coinAmount= superLikeType
                // For these goods the confirmation is skipped only when the user has stored "no
                // remind again" in WeloUserinfoDB.
                coinNoRemindAgain= WeloUserinfoDB.create().getSuperLikePayNoRemindAgain()
            }
            boostGoods -> {
                coinAmount= boostType
                coinNoRemindAgain= WeloUserinfoDB.create().getBoostPayNoRemindAgain()
            }
            privatePhotoGoods -> {
                coinAmount= privatePhotoType
                coinNoRemindAgain= WeloUserinfoDB.create().getPrivatePhotoPayNoRemindAgain()
            }
            dailyChatGoods -> {
                coinAmount= dailyChatType
                // dailyChat, call and hello always skip the confirmation step.
                coinNoRemindAgain= true
            }
            unlockVideoGoods -> {
                coinAmount= privateVideoType
                coinNoRemindAgain= WeloUserinfoDB.create().getPrivateVideoPayNoRemindAgain()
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
                coinNoRemindAgain=false
                coinAmount= -1
            }
        }
        val result = resolveResult(coinAmount)
        // result is only ever resultSuccess or resultFailure, so exactly one branch runs.
        when (result) {
            resultSuccess -> {
                if (coinNoRemindAgain) {
                    sendPurchaseRequest(coinAmount,goodsType, privatePhotoUrl, obj,touserid)
                } else {
                    AppNavigator.instance.showGoldCoinPay(goodsType, privatePhotoUrl, obj,touserid)
                }
            }
            resultFailure -> {
                // Status-two users and ad-originated requests get the page dialog, which is passed
                // the cost. Everyone else gets the plain billing dialog.
                if (hasStatusTwo(WeloUserInfoRepository.userInfoLiveData.value)||isFromAd) {
                    openPageDialog(status, coinAmount, from = goodsType)
                }else{
                    openBillingDialog(status, from = goodsType)
                }
            }
        }
    }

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

    private fun sendPurchaseRequest(coinAmount: Int,goods: String, picUrl: String, coinUrl: String,touserid:Int) {
        // The local balance is not changed here and both callbacks are empty, so coinBalance keeps
        // its value until setCoinBalance is called. picUrl is passed first and coinUrl goes in as
        // obj.
        NetworkRepository.goldPay(picUrl, goods, touserid, onSuccess = {}, onFail = {}, obj = coinUrl)
    }


}
