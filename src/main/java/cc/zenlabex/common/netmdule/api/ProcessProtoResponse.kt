/*
 * Sends the packet through the HTTP proto API, casts the reply to T, and hands it to
 * ResponseHandler.
 */
package cc.zenlabex.common.netmdule.api

import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.rentavik.weloapps.protocol.Packet
import kotlinx.coroutines.coroutineScope

suspend inline fun <reified T> processProtoResponse(req: Packet) = coroutineScope {
    // The cast is unchecked, so a reply of another type fails here.
    val response = NetworkManager.getHttpProtoApi2().send(req) as T
    ResponseHandler.handleHttpResponse(response)
}
