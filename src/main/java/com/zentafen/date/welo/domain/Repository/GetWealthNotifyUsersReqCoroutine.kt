/*
 * Requests the wealth notify users list. It signs a fresh GetWealthNotifyUsersReq and blocks on
 * GetWealthNotifyUsersProtoCoroutine, giving it this instance as outer. Network or cast exceptions
 * are logged with Timber and mapped by ResponseHandler.handleException. A FAILURE Resource from
 * either route posts onFailure.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetWealthNotifyUsersReq
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class GetWealthNotifyUsersReqCoroutine(
    val onResult: (List<Int>) -> Unit,
    val onFailure: () -> Unit,
    completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Any? {
    private var scope: CoroutineScope? = null

    override suspend fun invoke(value: CoroutineScope): Any? {
        scope = value
        return invokeSuspend(Result.success(Unit))
    }

    suspend fun invokeSuspend(result: Result<Any?>): Any? {
        val res: Resource<*> = try {
            val userDefInfo = GetWealthNotifyUsersReq()
            userDefInfo.checksum(userDefInfo.getDefaultCheckSumInfo())

            // The proto coroutine's return value, from ResponseHandler.handleResponse, must be a
            // Resource. Otherwise the cast throws and the catch supplies the Resource instead.
            runBlocking(block = GetWealthNotifyUsersProtoCoroutine(userDefInfo, null, this)) as Resource<*>
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        if (res.state == State.FAILURE) {
            lanuchPost {
                onFailure()
            }
        }

        // Always Unit; the caller learns the outcome only through the callbacks.
        return Unit
    }
}
