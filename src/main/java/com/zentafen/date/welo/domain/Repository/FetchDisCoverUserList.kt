/*
 * Requests the discover user list over the proto HTTP API with a checksummed request. It turns
 * each returned user into a CardInfo and posts a first, second or error callback carrying the
 * processor token, chosen by result code and user count. The response, or any caught exception,
 * becomes a resource through ResponseHandler, and a FAILURE state also posts onFailure.
 */
package com.zentafen.date.welo.domain.Repository

import timber.log.Timber
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.converter.getPortraitUrls
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetDisCoverUserListReq
import com.rentavik.weloapps.protocol.GetDisCoverUserListAck
import kotlinx.coroutines.runBlocking

internal suspend fun fetchDisCoverUserList(token: DiscoverUserListProcessor, onFailure: () -> Unit) {
    // The try expression yields the resource: runBlocking returns the value of the when, which is
    // the last ResponseHandler.handle call of the branch taken, while the catch yields the handled
    // exception.
    val resource = try {
        val req =
            GetDisCoverUserListReq()
        // The checksum is derived from the request itself and set before the send.
        req.checksum(req.getDefaultCheckSumInfo())
        runBlocking {
            val response = NetworkManager.getHttpProtoApi2().send(req) as GetDisCoverUserListAck
            when (response.result) {
                1 -> {
                    val list = mutableListOf<CardInfo>()
                    Timber.d("user size: " + response.userCount + AppUtils.getInstance().getStackInfo(null))
                    // A zero or negative count posts the first callback with an empty list.
                    if (response.userCount <= 0) {
                        lanuchPost(callback = DisCoverUserListFirstCallback(list, token))
                        ResponseHandler.handle(response)
                    } else {
                        val userCount = response.userCount
                        // With userCount 3, cards are built for users 0, 1 and 2 in response
                        // order, each using that user's portrait URLs as background images.
                        for (i in 0 until userCount) {
                            val cardInfo = CardInfo()
                            cardInfo.user = response.getUser(i)
                            cardInfo.bgImages = response.getUser(i).getPortraitUrls()
                            list.add(cardInfo)
                        }
                        lanuchPost(callback = DisCoverUserListSecondCallback(list, token))
                        ResponseHandler.handle(response)
                    }
                }
                // Codes 0, 2 and 9 post the error callback; any other code except 1 posts no
                // callback and is only handled.
                0, 2, 9, -> {
                    lanuchPost(
                        callback = DisCoverUserListErrorCallback(token)
                    )
                    ResponseHandler.handle(response)
                }
                else -> {
                    ResponseHandler.handle(response)
                }

            }
        }

    } catch (e: Exception) {
        Timber.e(e, "processProtoResponse ")
        ResponseHandler.handle(e)
    }
    // onFailure is posted as well as, not instead of, any callback already posted above.
    if (resource.state == State.FAILURE) {
        lanuchPost(callback = onFailure)
    }
}
