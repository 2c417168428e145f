/*
 * Sends a ready-made user-list packet and returns the reply converted to a resource, posting a
 * follow-up action on owner that depends on the result code. Nothing is caught here, so a failed
 * send or a reply of another type throws to the caller of getResponse.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetUserListAck
import com.rentavik.weloapps.protocol.Packet
import kotlinx.coroutines.CoroutineScope

class UserListProtoBlock(
    private val req: Packet,
    private val owner: UserListBlock
) : HttpBlock {
    override var scope: CoroutineScope? = null
    override suspend fun getResponse(): Any? {
        val ack = NetworkManager.getHttpProtoApi2()
            .send(req) as GetUserListAck
        return when (ack.result) {
            1 -> {
                // With result 1 but an empty list, no action is posted and only the resource is
                // returned.
                if (ack.userlistCount > 0) {
                    lanuchPost {
                        FirstUserAction(ack, owner).invoke()
                    }
                }
                ResponseHandler.toResource(ack)
            }
            0, 2, 9 -> {
                lanuchPost {
                    GetUserListErrorAction(owner).invoke()
                }
                ResponseHandler.toResource(ack)
            }
            else -> ResponseHandler.toResource(ack)
        }
    }
}
