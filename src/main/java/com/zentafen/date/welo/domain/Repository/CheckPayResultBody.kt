/*
 * Builds a checksummed pay-result request from the purchase details and hands it, with the
 * processor, to handleCheckPayResult. If the handled result, or the value returned for a caught
 * exception, reports State.FAILURE, onFailure runs through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.CheckPayResultRequest
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal suspend fun checkPayResultBody(
    payType: Int,
    payChannel: Int,
    goodsId: String,
    receipt: String?,
    transactionId: String?,
    state: Int,
    tradeMoney: Int,
    token: CheckPayResultProcessor,
    onFailure: () -> Unit
) {
    // request holds the value of the whole try expression. That is the handleCheckPayResult
    // result, or what ResponseHandler.handleException returns, so both paths reach the state
    // check.
    val request=try {
        val request=CheckPayResultRequest().also {
            it.payType=payType
            it.payChannel=payChannel
            it.goodsId=goodsId
            it.receipt=receipt
            it.transactionId=transactionId
            // state and amount are only sent for pay type 4
            if(payType== 4){
                it.state=state
                it.tradeMoney=tradeMoney
            }
            // The checksum is set only after every field, including the pay-type-4 extras, has
            // been assigned.
            it.checksum(it.getDefaultCheckSumInfo())
        }
        runBlocking {
            handleCheckPayResult(request, token)
        }
    }catch (e: Exception){
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.handleException(e)
    }

    if(request.state == State.FAILURE){ lanuchPost {
        onFailure.invoke()
    } }
}
