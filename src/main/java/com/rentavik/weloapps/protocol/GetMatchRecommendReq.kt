/*
 * Assembles a match-recommend request from an optional gender preference and an optional list of
 * uids, signs it with the default checksum and sends it through processMatchRecommendResponse,
 * which picks a callback from the reply's result code. Exceptions are turned into an error
 * Resource, and a FAILURE Resource leads to onFailure through lanuchPost.
 */
package com.rentavik.weloapps.protocol

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetMatchRecommendAck
import com.rentavik.weloapps.protocol.GetMatchRecommendReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

suspend fun getMatchRecommendReq(preferGender: Int, hisUids: List<Number>?, onSuccess: (GetMatchRecommendAck) -> Unit,
                                 onFailure: () -> Unit) {
    var resource = try {
        val request = GetMatchRecommendReq();
        request.apply {
            // A negative preferGender leaves the field unset, so -1 sends no preference while 0 is
            // sent as a value.
            if (preferGender >= 0) {  setPreferGender(preferGender) }  }

        // A null list adds nothing; otherwise each uid goes to the slot of its position, e.g. [7,
        // 9] fills slots 0 and 1, with each Number narrowed by toInt.
        hisUids?.let {
            it.forEachIndexed { index, id ->
                request.setHisUid(index, id.toInt())
            }
        }

        // This runs after every field is set, so getDefaultCheckSumInfo sees the finished request.
        request.apply {
            checksum(request.getDefaultCheckSumInfo())
        }

        runBlocking { processMatchRecommendResponse(request, onSuccess, onFailure) }
    } catch (e: Exception) {
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.handleError(e)
    }

    if (resource.state == State.FAILURE) {
        lanuchPost { onFailure() }
    }
}
