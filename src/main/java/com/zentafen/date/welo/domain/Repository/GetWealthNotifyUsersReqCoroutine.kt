package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetWealthNotifyUsersReq
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Two-argument suspend lambda that fetches wealth notify users and reports a failed Resource
 * through onFailure.
 */
internal class GetWealthNotifyUsersReqCoroutine(
    val onResult: (List<WealthNotifyItem>?) -> Unit,
    val onFailure: () -> Unit,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    private var scope: CoroutineScope? = null

    /**
     * Each start gets a fresh instance with the same callbacks. The receiver must be a
     * CoroutineScope or the cast throws.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = GetWealthNotifyUsersReqCoroutine(onResult, onFailure, completion as Continuation<Any?>)
        coroutine.scope = value as CoroutineScope
        return coroutine as Continuation<Unit>
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        // Calls the body directly with a successful Unit input. It never suspends.
        val result = (create(value, completion as Continuation<*>) as GetWealthNotifyUsersReqCoroutine).invokeSuspend(Result.success(Unit))
        return result
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val res: Resource = try {
            val userDefInfo = GetWealthNotifyUsersReq()
            userDefInfo.checksum(userDefInfo.getDefaultCheckSumInfo())

            // Blocks the current thread until the proto coroutine returns its Resource. This
            // instance is passed as its owner.
            runBlocking(block = GetWealthNotifyUsersProtoCoroutine(userDefInfo, null, this) as suspend CoroutineScope.() -> Any?) as Resource
        } catch (e: Exception) {
            // Logged and converted by handleException, so thrown errors reach the FAILURE check
            // too.
            Timber.a(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        // Only FAILURE posts onFailure. The result is always Unit.
        if (res.state == State.FAILURE) {
            lanuchPost {
                onFailure()
            }
        }

        return Unit
    }
}
