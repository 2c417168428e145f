/*
 * Holds the callbacks of one request, along with the shared types that the per-request handler
 * classes are declared with. RequestCallbacks keeps onSuccess, onError and onStatus; RequestOwner
 * wraps it, and each typealias below fixes the success callback's type for one handler, so the
 * handlers differ only in what onSuccess receives. The alias getters return the same objects under
 * other names, so a handler may call whichever name it uses.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.DiamondRecord
import com.rentavik.weloapps.protocol.UserInfo
import kotlinx.coroutines.CoroutineScope

/**
 * The callbacks one NetworkRepository call hands back. The callback classes of this package reach
 * them through their owner (owner.outer or outer.owner), under the name of the outcome they report.
 */
class RequestCallbacks<S>(val onSuccess: S, val onError: () -> Unit = {}, val onStatus: (Int) -> Unit = {}) {
    // All three return the one onSuccess value, typed S.
    val onResult get() = onSuccess
    val onUser get() = onSuccess
    val onDone get() = onSuccess
    // Both return onError; onStatus has no alias.
    val onFailure get() = onError
    val onFail get() = onError
}

/** The owner a callback class is built with; it holds the call's callbacks. */
class RequestOwner<S>(val outer: RequestCallbacks<S>) {
    /**
     * Builds the RequestCallbacks itself; onError and onStatus default to lambdas that do nothing.
     */
    constructor(onSuccess: S, onError: () -> Unit = {}, onStatus: (Int) -> Unit = {}) :
        this(RequestCallbacks(onSuccess, onError, onStatus))

    /**
     * owner and outer return the same RequestCallbacks, so owner.onDone and outer.onDone reach the
     * same callback.
     */
    val owner get() = outer
}

/** A request run as a block in a coroutine scope. */
interface CoroutineBlock {
    /**
     * Nullable and mutable, so it can be set after construction and may still be null when a block
     * runs.
     */
    var scope: CoroutineScope?
    suspend fun CoroutineScope.invoke()
}

/** A block that sends one request and returns its handled reply. */
interface HttpBlock {
    var scope: CoroutineScope?
    suspend fun getResponse(): Any?
}

/**
 * The type argument is the success callback's type; e.g. CheckPayResultProcessor's onSuccess takes
 * one Int. Many aliases share a type, such as all the () -> Unit ones.
 */
typealias CheckPayResultProcessor = RequestOwner<(Int) -> Unit>
typealias ClientIpReqHandler = RequestOwner<() -> Unit>
typealias DiamondRecordReqHandler = RequestOwner<(List<DiamondRecord>, List<UserInfo>) -> Unit>
typealias DiscoverUserListProcessor = RequestOwner<(List<Any?>) -> Unit>
typealias ForcePullUserInfoHandler = RequestOwner<() -> Unit>
typealias LikeSomeoneProcessor = RequestOwner<() -> Unit>
typealias MatchRecommendProcessor = RequestOwner<(List<UserInfo>) -> Unit>
typealias RandomUserListProcessor = RequestOwner<(MutableList<Any?>) -> Unit>
typealias QuitQuickVoiceMatchWaitReqHandler = RequestOwner<() -> Unit>
typealias RefuseQuickVoiceMatchReqHandler = RequestOwner<() -> Unit>
typealias RefuseQuickVoiceMatchReqSecondHandler = RequestOwner<() -> Unit>
typealias ReportUserHandler = RequestOwner<() -> Unit>
typealias SetCardInfoReqHandler = RequestOwner<() -> Unit>
typealias SetQuestionnaireProcessor = RequestOwner<() -> Unit>
typealias SetValidDiamondsProcessor = RequestOwner<(Int) -> Unit>
typealias StatReqProcessor = RequestOwner<() -> Unit>
typealias SubmitHostApplyProcessor = RequestOwner<(Int) -> Unit>
typealias TimSignProcessor = RequestOwner<(String) -> Unit>
typealias UserListBlock = RequestOwner<(UserInfo) -> Unit>
typealias UserListReqHandler = RequestOwner<(UserInfo) -> Unit>
typealias NetworkRepositoryClientIp = RequestOwner<(String) -> Unit>
typealias NetworkRepositoryCloseSubscription = RequestOwner<() -> Unit>
typealias NetworkRepositoryCopyFile = RequestOwner<() -> Unit>
typealias NetworkRepositoryQuickVoiceMatchWait = RequestOwner<(Boolean) -> Unit>
typealias NetworkRepositoryQuickVoiceMatchWaitHeart = RequestOwner<() -> Unit>
typealias NetworkRepositoryQuickVoiceStart = RequestOwner<(Int) -> Unit>
typealias NetworkRepositoryQuitQuickVoiceMatchWait = RequestOwner<() -> Unit>
typealias NetworkRepositoryRandomUserList = RequestOwner<(List<UserInfo>) -> Unit>
typealias NetworkRepositorySubscription = RequestOwner<(String) -> Unit>
typealias NetworkRepositoryUpdateUserDevice = RequestOwner<() -> Unit>
typealias NetworkRepositoryUpdateUserInfo = RequestOwner<() -> Unit>
typealias NetworkRepositoryUseBoost = RequestOwner<() -> Unit>
typealias NetworkRepositoryUserGifts = RequestOwner<(List<com.rentavik.weloapps.protocol.UserGift>) -> Unit>
