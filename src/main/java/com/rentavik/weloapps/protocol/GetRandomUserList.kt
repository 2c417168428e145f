/*
 * Fills a random-user-list request with 31 randomly drawn uids near Constants.minOnlineUID, adds
 * the default checksum and sends it through processRandomUserListResponse. Errors thrown along the
 * way become an error Resource, and a FAILURE Resource makes the function pass onFailure to
 * lanuchPost.
 */
package com.rentavik.weloapps.protocol

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetRandomUserListReq
import com.rentavik.tecentim.config.Constants
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import timber.log.Timber

suspend fun getRandomUserList(onSuccess: (List<Any>) -> Unit, onFailure: () -> Unit){
    var resource = try {
        val request = GetRandomUserListReq()
        // 0..30 is inclusive, giving slots 0 to 30; each uid lies from minOnlineUID + 2 to
        // minOnlineUID + 499 because nextInt excludes its upper bound, and repeats are possible.
        for(index in 0..30){
            request.setUid(index, Random.nextInt(Constants.minOnlineUID + 2, Constants.minOnlineUID + 500))
        }

        request.apply {
            checksum(request.getDefaultCheckSumInfo())
        }

        runBlocking { processRandomUserListResponse(request, onSuccess, onFailure) }
    } catch (e: Exception) {
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.handleError(e)
    }

    if(resource.state == State.FAILURE) {
        lanuchPost { onFailure() }
    }
}
