package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetUserListReq
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Two-argument suspend lambda that fetches the user list for userType and reports a failed
 * Resource through onFailure.
 */
internal class GetUserListCoroutine(
    val userType: Int,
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
        val coroutine = GetUserListCoroutine(userType, onResult, onFailure, completion as Continuation<Any?>)
        coroutine.scope = value as CoroutineScope
        return coroutine as Continuation<Unit>
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        // Runs the body at once with a successful Unit input. The body never suspends, so nothing
        // resumes it later.
        val result = (create(value, completion as Continuation<*>) as GetUserListCoroutine).invokeSuspend(Result.success(Unit))
        return result
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val res: Resource = try {
            val userDefInfo = GetUserListReq()
            // Field 0 carries userType. The checksum is applied after the field is set.
            userDefInfo.setValue(0, userType)
            userDefInfo.checksum(userDefInfo.getDefaultCheckSumInfo())

            // runBlocking holds the calling thread until the send finishes. This instance is
            // passed as the owner.
            runBlocking(block = GetUserListProtoCoroutine(userDefInfo, null, this) as suspend CoroutineScope.() -> Any?) as Resource
        } catch (e: Exception) {
            // Exceptions are logged and turned into a Resource, so the FAILURE check also covers
            // thrown errors.
            Timber.a(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        // Only FAILURE posts onFailure. The method returns Unit either way.
        if (res.state == State.FAILURE) {
            lanuchPost {
                onFailure()
            }
        }

        return Unit
    }
}
