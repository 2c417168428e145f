/*
 * Submits a host application and reports the result through onSuccess, which receives the ack, or
 * onFailure. invoke sends the request inside runBlocking, so it blocks its caller, posts a
 * callback by result code via lanuchPost, and converts the ack or a caught exception into a
 * Resource whose FAILURE state posts onFailure too.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.SubmitHostApplyAck
import com.rentavik.weloapps.protocol.SubmitHostApplyRequest
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class SubmitHostApplyBlock(
    private val diamondTime: Int,
    private val onSuccess: (Any?) -> Unit,
    private val onFailure: () -> Unit
) {

    fun invoke() {
        var resource: Resource<*>
        try {
            val req = SubmitHostApplyRequest()
            // Zero or negative diamondTime leaves the field unset on the request.
            if (diamondTime > 0){
                req.setDiamondTime(diamondTime)
            }
            req.setChecksum(req.getDefaultCheckSumInfo())
            resource = runBlocking {
                val ack = NetworkManager.getHttpProtoApi2().send(req) as SubmitHostApplyAck
                // Code 1 hands the ack itself to onSuccess; 0, 2 and 9 post onFailure; other codes
                // post nothing here.
                when (ack.getResult()){
                    1 -> lanuchPost {
                        onSuccess.invoke(ack)
                    }
                    0, 2, 9 -> lanuchPost {
                        onFailure.invoke()
                    }
                }
                ResponseHandler.handleResponse(ack)
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            resource = ResponseHandler.handleException(e)
        }
        if (resource.state == State.FAILURE) {
            lanuchPost {
                onFailure.invoke()
            }
        }
    }
}
