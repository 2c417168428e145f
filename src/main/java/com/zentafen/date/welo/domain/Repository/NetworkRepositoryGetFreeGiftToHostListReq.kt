/*
 * Sends a checksummed request for the free-gift-to-host list and waits for its response processor,
 * which schedules the success or error callback itself. Exceptions are logged and converted by
 * ResponseHandler, so the FAILURE check afterwards schedules onFailure for both thrown errors and
 * failed responses.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetFreeGiftToHostListReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class NetworkRepositoryGetFreeGiftToHostListReq (
    internal val onResult:(Any?) -> Unit,
    internal val onFailure: () -> Unit
) {

    suspend fun invokeSuspend() {
        val result = try {
            // The request carries no fields besides the default checksum.
            val req = GetFreeGiftToHostListReq().apply {
                checksum(getDefaultCheckSumInfo())
            }
            runBlocking {  NetworkRepositoryGetFreeGiftToHostListReqProcessProtoResponse(req,this@NetworkRepositoryGetFreeGiftToHostListReq).invoke() }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        if (result.state == State.FAILURE) {
            lanuchPost { onFailure() }
        }


    }
}
