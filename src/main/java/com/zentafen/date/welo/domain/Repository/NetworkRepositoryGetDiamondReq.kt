/*
 * Builds a checksummed diamond request and waits for its response processor to return a Resource.
 * Exceptions while building or sending are logged and turned into a Resource by ResponseHandler,
 * so the final state check covers thrown errors and failed responses alike, scheduling onFailure
 * through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetDiamondReq
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class NetworkRepositoryGetDiamondReq(
    internal val moreThenTime: Int = 0,
    internal val onResult:(Any?) -> Unit,
    internal val onFailure: () -> Unit
) {
    suspend fun invokeSuspend() {
        val result = try {
            var req = GetDiamondReq()
            // Only a positive moreThenTime is set, so the default 0 leaves the field off the
            // request.
            if (moreThenTime > 0) {
                req.setMoreThenTime(moreThenTime)

            }
            req.checksum(req.getDefaultCheckSumInfo())
            runBlocking { NetworkRepositoryGetDiamondReqProcessProtoResponse(req, this@NetworkRepositoryGetDiamondReq).invoke() }
        } catch (e: java.lang.Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        if (result.state == State.FAILURE) {
            lanuchPost {
                onFailure()
            }
        }
    }

}
