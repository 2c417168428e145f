package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetVideoUserListReq
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Two-argument suspend lambda that fetches the video user list and reports a failed Resource
 * through onFailure.
 */
internal class GetVideoUserListReqCoroutine(
    val onResult: (List<User>?) -> Unit,
    val onFailure: () -> Unit,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    private var scope: CoroutineScope? = null

    /**
     * Each start gets a fresh instance with the same callbacks. The receiver must be a
     * CoroutineScope or the cast throws.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = GetVideoUserListReqCoroutine(onResult, onFailure, completion as Continuation<Any?>)
        coroutine.scope = value as CoroutineScope
        return coroutine as Continuation<Unit>
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        // Runs the body directly with a successful Unit input. No suspension happens inside.
        val result = (create(value, completion as Continuation<*>) as GetVideoUserListReqCoroutine).invokeSuspend(Result.success(Unit))
        return result
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val res: Resource = try {
            val userDefInfo = GetVideoUserListReq()
            userDefInfo.checksum(userDefInfo.getDefaultCheckSumInfo())

            // runBlocking holds this thread until the proto send finishes. Exceptions it rethrows
            // land in the catch below.
            runBlocking(block = GetVideoUserListProtoCoroutine(userDefInfo, null, this) as suspend CoroutineScope.() -> Any?) as Resource
        } catch (e: Exception) {
            // handleException converts the error into a Resource, so the state check below still
            // runs.
            Timber.a(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        // onFailure is posted only for FAILURE. Unit is returned in all cases.
        if (res.state == State.FAILURE) {
            lanuchPost {
                onFailure()
            }
        }

        return Unit
    }
}
