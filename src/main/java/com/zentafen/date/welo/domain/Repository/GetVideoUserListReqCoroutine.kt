/*
 * Starts a video user list fetch. It creates an empty GetVideoUserListReq, signs it, and runs
 * GetVideoUserListProtoCoroutine on it with runBlocking, passing itself as outer. A thrown
 * exception is logged and turned into a Resource by ResponseHandler.handleException. If the
 * Resource from either path has State.FAILURE, onFailure is posted through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetVideoUserListReq
import com.zentafen.date.welo.presentation.find.bean.VideoInfo
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class GetVideoUserListReqCoroutine(
    val onResult: (List<VideoInfo>) -> Unit,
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
            val userDefInfo = GetVideoUserListReq()
            userDefInfo.checksum(userDefInfo.getDefaultCheckSumInfo())

            runBlocking(block = GetVideoUserListProtoCoroutine(userDefInfo, null, this)) as Resource<*>
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        // Any other state posts nothing here. onResult is not called in this class; the proto
        // coroutine holds this instance in outer.
        if (res.state == State.FAILURE) {
            lanuchPost {
                onFailure()
            }
        }

        return Unit
    }
}
