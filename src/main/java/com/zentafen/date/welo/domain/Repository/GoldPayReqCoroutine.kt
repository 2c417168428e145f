/*
 * Builds a GoldPayReq from the constructor values, stamps its checksum, and runs
 * GoldPayProtoCoroutine with it and this instance until it finishes. The Resource that comes back,
 * or the one ResponseHandler makes from a thrown exception, is checked once, and a FAILURE state
 * posts onFailure through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GoldPayAck
import com.rentavik.weloapps.protocol.GoldPayReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Sends a gold pay request and posts [onFailure] when the request fails.
 */
internal class GoldPayReqCoroutine(
    internal val goodsId: String,
    internal val type: String,
    private val voiceFlag: Int,
    private val validDiamonds: Boolean,
    private val targetUid: Int,
    private val count: Int,
    private val diamondAdd: Int,
    internal val extraText: String,
    internal val extraFlag: Boolean,
    internal val onValueL: (Int) -> Unit,
    internal val onValueM: (Int) -> Unit,
    internal val onValueN: (Int) -> Unit,
    internal val onDoneO: () -> Unit,
    internal val onFailure: () -> Unit
) {
    /**
     * runBlocking holds the calling thread, so invoke returns only after the reply has been
     * handled and its Resource checked.
     */
    suspend operator fun invoke() {
        try {
            val req = GoldPayReq()
            req.setGoodsId(goodsId)
            req.setType(type)
            req.setVoiceFlag(voiceFlag)
            req.setValidDiamonds(validDiamonds)
            // Only a positive id is sent; with 0 or a negative value the target field stays unset,
            // and diamondAdd below follows the same rule.
            if (targetUid > 0) {
                req.setTargetUid(targetUid)
            }
            req.setCount(count)
            if (diamondAdd > 0) {
                req.setDiamondAdd(diamondAdd)
            }
            req.checksum(req.getDefaultCheckSumInfo())
            // The reply's result code picks the follow-up action in GoldPayProtoCoroutine.
            runBlocking(block = GoldPayProtoCoroutine(req, null, this@GoldPayReqCoroutine)) as Resource<*>
        } catch (e: Exception) {
            // Any exception, including a failed cast of the block's result, is logged and turned
            // into a Resource here, so both paths reach the state check below.
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }.also {
            if (it.state == State.FAILURE) {
                lanuchPost {
                    onFailure()
                }
            }
        }
    }
}
