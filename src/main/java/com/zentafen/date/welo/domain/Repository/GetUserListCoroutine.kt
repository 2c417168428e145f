/*
 * Looks up one user. It builds a GetUserListReq with userType in uid slot 0 and source "all",
 * signs it, and blocks on UserListProtoBlock, which receives both callbacks wrapped in a
 * UserListBlock. This class never calls onResult itself. It only uses the returned or caught
 * Resource to decide whether to post onFailure through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetUserListReq
import com.rentavik.weloapps.protocol.UserInfo
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class GetUserListCoroutine(
    val userType: Int,
    val onResult: (UserInfo) -> Unit,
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
            val userDefInfo = GetUserListReq()
            // Uid slot 0 carries the uid to look up (userType). The checksum is applied after the field is set.
            userDefInfo.setUid(0, userType)
            userDefInfo.setSource("all")
            userDefInfo.checksum(userDefInfo.getDefaultCheckSumInfo())

            // runBlocking holds the calling thread until getResponse returns. A result that is not
            // a Resource fails the cast with ClassCastException, and the catch below turns that
            // into a Resource by way of handleException.
            runBlocking { UserListProtoBlock(userDefInfo, UserListBlock(onResult, onFailure)).getResponse() } as Resource<*>
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        if (res.state == State.FAILURE) {
            lanuchPost {
                onFailure()
            }
        }

        return Unit
    }
}
