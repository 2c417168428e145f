/*
 * Builds an IP-place request, stamps it with the default checksum and hands it with the caller's
 * two callbacks to the repository response processor, blocking until that yields a Resource. Any
 * exception becomes an error Resource through ResponseHandler.handleError, and a FAILURE state
 * makes the function pass onFailure to lanuchPost.
 */
package com.rentavik.weloapps.protocol

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetIpPlaceReq
import com.zentafen.date.welo.domain.Repository.NetworkRepositoryGetIPPlaceReq
import com.zentafen.date.welo.domain.Repository.NetworkRepositoryGetIPPlaceReqProcessProtoResponse
import kotlinx.coroutines.runBlocking
import timber.log.Timber

suspend fun getIPPlaceReq(onSuccess: () -> Unit, onFailure: () -> Unit){
        var resource = try {
            val request = GetIpPlaceReq();
            request.apply {
                checksum(request.getDefaultCheckSumInfo())
            }
            // onSuccess and onFailure are handed to the repository wrapper; this function reads
            // back only the Resource it produces.
            runBlocking { NetworkRepositoryGetIPPlaceReqProcessProtoResponse(request, NetworkRepositoryGetIPPlaceReq(onSuccess, onFailure)).invoke() }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handleError(e)
        }

        // This covers both a thrown exception and a FAILURE Resource returned by the processor.
        if(resource.state == State.FAILURE) {
            lanuchPost { onFailure()  }
        }
}
