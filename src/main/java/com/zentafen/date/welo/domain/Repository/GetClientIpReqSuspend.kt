/*
 * Sends a checksummed client IP request, with no fields set here, through processProtoResponse,
 * which posts callback with the ack on result 1 and onFailure on 0, 2 or 9. A thrown exception is
 * logged and mapped by ResponseHandler.fromException, and a FAILURE resource also posts onFailure
 * through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetClientIpAck
import com.rentavik.weloapps.protocol.GetClientIpReq
import timber.log.Timber

internal suspend fun getClientIpReqSuspend(
    callback: (GetClientIpAck) -> Unit,
    onFailure: () -> Unit
) {
    val resource = try {
        val req = GetClientIpReq()
        processProtoResponse<GetClientIpAck>(
            req.checksum(req.getDefaultCheckSumInfo()),
            { callback(it) },
            { onFailure() }
        )
    } catch (e: Exception) {
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.fromException(e)
    }
    if (resource.state == State.FAILURE) {
        lanuchPost { onFailure() }
    }
}
