/*
 * Sends a ranking-list request with its checksum set and passes it, with both callbacks, to
 * processRankingListResponse, blocking until that returns. A thrown exception, or a returned
 * resource whose state is FAILURE, makes the block post onError through lanuchPost.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetRankingListAck
import com.rentavik.weloapps.protocol.GetRankingListReq
import com.rentavik.weloapps.protocol.processRankingListResponse
import com.rentavik.weloapps.protocol.Packet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class RankingListReqBlock(
    private val callback: (ranklist: GetRankingListAck) -> Unit,
    private val onError: () -> Unit
) :
    CoroutineBlock {
    override var scope: CoroutineScope? = null
    override suspend fun CoroutineScope.invoke() {
        val response = try {
            val req: Packet = GetRankingListReq().also {
                // The checksum comes from the packet's own default info and is set before the
                // packet is handed on.
                it.checksum(it.getDefaultCheckSumInfo())
            }
            runBlocking {
                // If the returned value is not a Resource, the cast throws. The catch below then
                // turns that into a resource as well.
                processRankingListResponse(req, callback, onError)
            } as Resource<*>

        } catch (throwable: Exception) {
            Timber.e(throwable, "processProtoResponse ")
            ResponseHandler.toResource(throwable)
        }

        if (response.state == State.FAILURE) {
            lanuchPost {
                onError()
            }
        }
    }
}
