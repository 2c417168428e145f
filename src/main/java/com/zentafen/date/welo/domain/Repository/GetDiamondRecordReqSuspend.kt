/*
 * Sends a checksummed diamond record request, with no fields set here, through
 * processProtoResponse and hands the success callback both that request and the ack. Exceptions,
 * such as a failed send or cast, are logged and mapped by ResponseHandler.fromException, and a
 * FAILURE resource posts onFailure through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetDiamondRecordAck
import com.rentavik.weloapps.protocol.GetDiamondRecordReq
import timber.log.Timber

internal suspend fun getDiamondRecordReqSuspend(
    callback: (GetDiamondRecordReq, GetDiamondRecordAck) -> Unit,
    onFailure: () -> Unit
) {
    val resource = try {
        val req = GetDiamondRecordReq()
        processProtoResponse<GetDiamondRecordAck>(
            req.checksum(req.getDefaultCheckSumInfo()),
            { callback(req, it) },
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
