/*
 * Sends a boost-use request and maps the reply's result code to callbacks posted through
 * lanuchPost. invokeSuspend builds the request with a checksum, delegates to processProtoResponse,
 * and turns any thrown exception into a Resource through ResponseHandler. processProtoResponse
 * blocks on the network send, posts onBusy for code 4 and onError for codes 0, 2 and 9, and passes
 * codes 1 and 5 to a UseBoostDispatcher.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils.AppUtils as LogHelper
import com.rentavik.weloapps.protocol.UseBoostAck
import com.rentavik.weloapps.protocol.UseBoostReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class UseBoostCoroutine(
    private val onSuccess: () -> Unit,
    private val onBusy: () -> Unit,
    private val onError: () -> Unit
) {

    suspend fun invokeSuspend() {
        var res: Resource<UseBoostAck?>
        try {
            val req = UseBoostReq().also {
                // The checksum is derived from the request object itself, so it is set after
                // construction.
                it.checksum(it.getDefaultCheckSumInfo())
            }
            res = processProtoResponse(req)
        } catch (error: Exception) {
            Timber.e(error, "processProtoResponse ")
            // A failed send or a failed cast becomes a Resource here, so the state check below
            // still runs.
            res = ResponseHandler.handle(error)
        }
        // Only a FAILURE state posts onError at this point; callbacks for result codes are posted
        // inside processProtoResponse.
        if (res.state == State.FAILURE) {
            lanuchPost {
                onError()
            }
        }
    }

    private suspend fun processProtoResponse(req: UseBoostReq): Resource<UseBoostAck?> =
        runBlocking {
            // The cast throws ClassCastException if the reply is another type, and invokeSuspend
            // catches it.
            val res = NetworkManager.getHttpProtoApi2().send(req) as UseBoostAck
            // result codes 1 and 5 are logged as a successful boost

            when (res.result) {

                1,
                5 -> {

                    Timber.d(
                        "boost success : end time = " + res.endTime + " " +
                            ",current = " + System.currentTimeMillis() / 1000 + "" + LogHelper.getInstance().getSuffix(null)
                    )
                    // endTime is in seconds and is scaled to milliseconds: endTime 1000 with a
                    // current time of 900000 ms gives a diff of 100000.
                    val diff = res.endTime * 1000L - System.currentTimeMillis()
                    Timber.d(
                        "boost success : diff = " + diff + "," +
                            "" + Thread.currentThread().name + "" + LogHelper.getInstance().getSuffix(null)
                    )
                    // The reply and a NetworkRepositoryUseBoost built from onSuccess and onError
                    // are handed to UseBoostDispatcher.
                    lanuchPost(callback = UseBoostDispatcher(res, NetworkRepositoryUseBoost(onSuccess, onError)))
                    return@runBlocking ResponseHandler.handle<UseBoostAck?>(res)
                }

                4 -> {

                    lanuchPost {
                        onBusy()
                    }

                    return@runBlocking ResponseHandler.handle<UseBoostAck?>(res)
                }

                0,
                2,
                9 -> {

                    lanuchPost {
                        onError()
                    }

                    return@runBlocking ResponseHandler.handle<UseBoostAck?>(res)
                }

                else -> {
                    // Result codes not listed above post no callback and only return the handled
                    // Resource.
                    return@runBlocking ResponseHandler.handle<UseBoostAck?>(res)
                }
            }
        }
}
