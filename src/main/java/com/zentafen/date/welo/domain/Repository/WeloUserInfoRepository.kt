/*
 * Keeps the signed-in user's profile in memory for observers, along with a loading flag and
 * purchase state. refreshUserInfo first publishes the locally cached record, then calls
 * forcePullUserInfo unless the one-second click check rejects it. forcePullUserInfo fetches the
 * user by uid on an IO coroutine, saves it to the local database, posts it to both observers,
 * updates feed counter flags and the product id, and notifies NetworkRepository. pullUserVipInfo
 * separately fetches a purchase receipt and copies its product id and paid flag into the fields
 * behind getProductId and isPaid. Both network paths forward the ack, or any exception, to
 * ResponseHandler.
 */
package com.zentafen.date.welo.domain.Repository

import androidx.lifecycle.MutableLiveData
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.rentavik.architecture.core.base.livedata.SingleLiveEvent
import com.rentavik.tecentim.utils.NetWorkUtils
import com.rentavik.weloapps.protocol.UserInfo
import com.rentavik.weloapps.protocol.GetUserListReq
import com.rentavik.weloapps.protocol.GetGooglePlayTokenReq
import com.rentavik.weloapps.protocol.GetUserListAck
import com.rentavik.weloapps.protocol.GetGooglePlayTokenAck
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.firstPortraitUrl
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.converter.getLevelLabel
import cc.zenlabex.common.util.CommonUtils
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.threading.lanuchPost
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import re.vilo.framework.utils.observable.value.ObservableValue
import timber.log.Timber

object WeloUserInfoRepository {
    /**
     * userInfo returns this same instance, so replacing it through the public setter also changes
     * what userInfo returns.
     */
    var userInfoLiveData: MutableLiveData<UserInfo> = MutableLiveData()
    val userInfo: MutableLiveData<UserInfo> get() = userInfoLiveData
    /**
     * Receives the same values as userInfoLiveData and is exposed through getUserInfoEvent.
     */
    private var userInfoEvent: SingleLiveEvent<UserInfo> = SingleLiveEvent()
    /**
     * Reset to 0 on every refreshUserInfo call; the pull path only reads it for logging.
     */
    var vipLevel = MutableLiveData<Int>()
    /**
     * Starts false and is only ever set to true here, once cached or fetched user data is
     * published.
     */
    private var loadingFlag: ObservableValue<Boolean> = ObservableValue(false)
    /**
     * Written only through setPaid, which pullUserVipInfo calls with the receipt's boolean value.
     */
    var isPaid = false
        private set
    /**
     * Shared by both pulls: forcePullUserInfo writes the user's level label and pullUserVipInfo
     * writes the receipt's productId, so whichever finishes last wins.
     */
    private var productId: String? = null

    /**
     * Publishes the cached record with setValue, so this must run on the main thread. The cached
     * value stays visible even when the one-second check skips the server pull.
     */
    fun refreshUserInfo() {
        //首先去取本地的数据
        val localUserInfo = WeloUserinfoDB.create().getUserInfo()
        if (localUserInfo != null) {
            loadingFlag.set(true)
            userInfoLiveData.value = localUserInfo
            userInfoEvent.value = localUserInfo
        }

        vipLevel.value = 0

        if (!CommonUtils.passOneSecondClick()) {
            return
        }
        forcePullUserInfo()
    }
    fun getLoadingFlag(): ObservableValue<Boolean> {
        return loadingFlag
    }
    fun getUserInfoEvent(): SingleLiveEvent<UserInfo> {
        return userInfoEvent
    }

    /**
     * Uses setValue, so it is for the main thread only; the local database record is not touched
     * here.
     */
    fun clearUserInfo() {
        userInfoLiveData.value = null
        userInfoEvent.value = null
    }

    /**
     * Both callbacks default to no-ops. A zero uid or no network calls error synchronously on the
     * caller's thread and sends no request; otherwise work runs on a GlobalScope IO coroutine tied
     * to no lifecycle.
     */
    fun forcePullUserInfo(success: () -> Unit = NoOpSuccessCallback, error: () -> Unit = NoOpErrorCallback) {
        val uid = UserPrefs.getInstance().uid
        if (uid == 0) {
            error()
            return
        }
        val networkAvailable = NetWorkUtils.IsNetWorkEnable(WeloApplication.getInstance())
        if (!networkAvailable) {
            error()
            return
        }


        GlobalScope.launch(Dispatchers.IO) {
            try {
                val request = GetUserListReq()
                request.apply {
                    setUid(0, UserPrefs.getInstance().uid)
                    checksum(request.getDefaultCheckSumInfo())
                }
                // runBlocking bridges to the suspending send inside the IO coroutine; a response
                // of another type throws ClassCastException, which is caught below.
                val ack = runBlocking { NetworkManager.httpProtoApi.send(request) } as GetUserListAck

                // Only the first user is used. An empty list calls error directly on the IO
                // thread, unlike success, which is posted.
                if (ack.usersCount > 0) {
                    WeloUserInfoRepository.getLoadingFlag()
                        .set(true)
                    val userInfo = ack.getUsers(0)
                    val pDb = WeloUserinfoDB.getInstance()
                    pDb.saveUserInfo(userInfo)
                    // postValue is required because this runs off the main thread.
                    userInfoLiveData.postValue(ack.getUsers(0))
                    userInfoEvent.postValue(ack.getUsers(0))

                    // Each flag is true when its count is zero or negative; for example,
                    // limitSaleCount 3 gives false and 0 gives true.
                    var initializeCounterFlag = false
                    ack.getUsers(0).let {
                        users -> if (users.limitSaleCount <= 0) {
                            initializeCounterFlag = true
                        }
                    }
                    FeedCounterRepository.setInitialized(initializeCounterFlag)
                    var vipFlag = false
                    ack.getUsers(0).let {
                        users -> if (users.boostCount <= 0) {
                            vipFlag = true
                        }
                    }
                    FeedCounterRepository.setVipFlag(vipFlag)
                    WeloUserinfoDB.create().portraitUrl = ack.getUsers(0).firstPortraitUrl.orEmpty()

                    WeloUserInfoRepository.setProductId(ack.getUsers(0).getLevelLabel())
                    Timber.d(
                        "vipchanged " +
                                " oldvip :" +vipLevel.getValue() + " , newvip :" +
                                ack.getUsers(0).vipLevel + ArchUtils.getInstance().toJson(null)
                    )

                    // success is handed to lanuchPost rather than invoked on this IO thread.
                    lanuchPost {
                        success.invoke()
                    }

                    NetworkRepository.onUserInfoChanged()
                } else {
                    error.invoke()
                }
                // Reached on both the found and the empty branch, so the ack is forwarded either
                // way; exceptions, including one thrown by the error callback, go to sendMsg
                // instead.
                ResponseHandler.sendEmptyMsgPP(ack)
            } catch (e: Exception) {
                Timber.e(e, "processProtoResponse ")
                ResponseHandler.sendMsg(e)
            }
        }
    }

    /**
     * Does nothing when pull is false.
     */
    fun pullUserVipInfo(pull: Boolean) {
        if(!pull){
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val req = GetGooglePlayTokenReq()
                req.checksum(req.getDefaultCheckSumInfo())
                val ack = runBlocking { NetworkManager.httpProtoApi.send(req) } as GetGooglePlayTokenAck

                // Only result 1 carries a receipt; 0, 2 and 11 are just logged, and any other
                // value is ignored, leaving the product id and paid state unchanged.
                when (ack.result) {
                    0 -> {
                        Timber.e("pb ack error result: " + ack.result)
                    }
                    1 -> {
                        Timber.d(" receipt " + ack.receipt + ArchUtils.getInstance().toJson(null))
                        // The receipt is parsed into a map; a missing productId key becomes the
                        // string "null" after toString and is stored as such.
                        val map = Gson().fromJson(
                            ack.receipt,
                            HashMap::class.java
                        )
                        Timber.d("receipt map: " + ArchUtils.getInstance().toJson(map))


                        setProductId(map["productId"].toString())

                        setPurchaseToken(map["purchaseToken"].toString())


                        // A missing or non-boolean value throws inside this inner try and is
                        // swallowed, so isPaid keeps its previous value.
                        try {
                            setPaid(map["payal"] as Boolean)
                        } catch (e: Throwable) {
                        }
                    }
                    2, 11 -> {
                        Timber.e("pb ack error result: " + ack.result)
                    }
                    else -> {
                    }
                }
                ResponseHandler.sendEmptyMsgPP(ack)
            } catch (e: Exception) {
                Timber.e(e, "processProtoResponse ")
                ResponseHandler.sendMsg(e)
            }
        }
    }

    /**
     * Default callbacks for forcePullUserInfo that do nothing.
     */
    private object NoOpErrorCallback : () -> Unit {
        override fun invoke() {}
    }
    private object NoOpSuccessCallback : () -> Unit {
        override fun invoke() {}
    }

    fun setPurchaseToken(token: String) {
    }

    /**
     * Also called by forcePullUserInfo with the user's level label.
     */
    fun setProductId(productId: String?) {
        this.productId = productId
    }

    fun setPaid(isPaid: Boolean) {
        this.isPaid = isPaid
    }

    fun getProductId():String? {
        return productId
    }

}
