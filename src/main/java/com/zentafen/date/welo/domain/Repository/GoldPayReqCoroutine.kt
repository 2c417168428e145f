package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.network.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.util.threading.lanuchPost
import com.rentavik.weloapps.protocol.GoldPayAck
import com.rentavik.weloapps.protocol.GoldPayReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Sends a gold pay request and posts [onFailure] when the request fails.
 */
internal class GoldPayReqCoroutine(
    private val goodsId: String,
    private val type: String,
    private val voiceFlag: Int,
    private val validDiamonds: Boolean,
    private val targetUid: Int,
    private val count: Int,
    private val diamondAdd: Int,
    private val extraText: String,
    private val extraFlag: Boolean,
    private val onValueL: (Int) -> Unit,
    private val onValueM: (Int) -> Unit,
    private val onValueN: (Int) -> Unit,
    private val onDoneO: () -> Unit,
    private val onFailure: () -> Unit
) {
    suspend operator fun invoke() {
        try {
            val req = GoldPayReq()
            req.setGoodsId(goodsId)
            req.setType(type)
            req.setVoiceFlag(voiceFlag)
            req.setValidDiamonds(validDiamonds)
            // A targetUid of zero or below leaves the field unset on the request.
            if (targetUid > 0) {
                req.setTargetUid(targetUid)
            }
            req.setCount(count)
            // Diamond add is set only when positive, so zero is never sent.
            if (diamondAdd > 0) {
                req.setDiamondAdd(diamondAdd)
            }
            // This runs after every setter so the checksum info is read from the finished request.
            // New fields belong above it.
            req.checksum(req.getDefaultCheckSumInfo())
            runBlocking {
                val rsp = NetworkManager.getHttpProtoApi().send(req) as GoldPayAck
                // Codes 1, 2 and 3 pass the code to their own callback, and 5 posts onDoneO. Other
                // codes post nothing, but the response is still handled.
                when (val result = rsp.getResult()) {
                    1 -> lanuchPost { onValueL(result) }
                    2 -> lanuchPost { onValueM(result) }
                    3 -> lanuchPost { onValueN(result) }
                    5 -> lanuchPost { onDoneO() }
                }
                ResponseHandler.handle(rsp)
            }
        } catch (e: Exception) {
            Timber.a(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }.also {
            // Here it is the handled result from the try or the catch. onFailure is posted only
            // for the FAILURE state.
            if (it.state == State.FAILURE) {
                lanuchPost {
                    onFailure()
                }
            }
        }
    }
}
