/*
 * Sends a LikeReq for one target and like type, and lets the reply's result code pick the
 * callback, while ResponseHandler turns the reply into a Resource. That Resource, or the one made
 * from a thrown exception, is checked afterwards, and a FAILURE state posts onError.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.LikeAck
import com.rentavik.weloapps.protocol.LikeReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Sends a like request; [onBlocked] runs directly on result 5, [onError] is posted when the request fails.
 */
internal class LikeSomeoneCoroutine(
    private val targetUid: Int,
    private val likeType: Int,
    private val onResult: (Int) -> Unit,
    private val onBlocked: () -> Unit,
    private val onError: () -> Unit
) {
    suspend operator fun invoke() {
        try {
            val req = LikeReq()
            req.setTargetUid(targetUid)
            req.setLikeType(likeType)
            req.setForbidDismatch(0)
            req.checksum(req.getDefaultCheckSumInfo())
            runBlocking {
                val rsp = NetworkManager.getHttpProtoApi().send(req) as LikeAck
                // Every branch ends in ResponseHandler.handle(rsp), which becomes the value of
                // runBlocking and so of the try; a code such as 3 triggers no callback here.
                when (rsp.getResult()) {
                    1 -> {
                        // onResult reaches the caller only through LikeSomeoneResultCallback,
                        // which is given the whole reply.
                        lanuchPost(callback = LikeSomeoneResultCallback(rsp, onResult))
                        ResponseHandler.handle(rsp)
                    }
                    5 -> {
                        // Called directly rather than posted, so it runs on the thread that is
                        // blocked in invoke.
                        onBlocked()
                        ResponseHandler.handle(rsp)
                    }
                    0, 2, 4, 9 -> {
                        lanuchPost { onError() }
                        ResponseHandler.handle(rsp)
                    }
                    else -> ResponseHandler.handle(rsp)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }.also {
            if (it.state == State.FAILURE) {
                lanuchPost {
                    onError()
                }
            }
        }
    }
}
