/*
 * Sends a user-list packet, casts the reply to GetUserListAck and, on result 1, copies every
 * listed user into a new list that goes to onSuccess through lanuchPost. Result codes 0, 2 and 9
 * lead to onFailure, and the reply is then converted to a Resource by ResponseHandler.handle for
 * the caller.
 */
package com.rentavik.weloapps.protocol

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getFirstPortraitUrl
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetUserListAck
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.UserInfo
import timber.log.Timber

suspend fun processRandomUserListResponse(req: Packet, onSuccess: (List<Any>) -> Unit,
                                          onFailure: () -> Unit): Resource<*> {
    var response = NetworkManager.getHttpProtoApi2().send(req) as GetUserListAck
    when (response.result) {
        1 -> {
              var size = response.userCount

              // With result 1 but a userCount of 0, neither callback is called here.
              if (size > 0) {
                  var result: MutableList<UserInfo> = mutableListOf()
                  for (index in 0 until size) {
                       var item = response.getUser(index)
                       // The literal "null" only fills the log line when a user has no portrait
                       // URL; the URL itself is not stored.
                       var url = item.getFirstPortraitUrl() ?: "null"
                       Timber.d("robot size : url =" + url + " ,uid :" + item.uid + AppUtils.getInstance().getExtraInfo(null))
                       // Users are added in reply order, so index i of the list matches
                       // getUser(i).
                       result.add(item)
                  }

                  // The list of UserInfo is handed over as List<Any>, so receivers must cast
                  // elements back.
                  lanuchPost {
                      onSuccess(result)
                  }
              }
        }
        0, 2, 9 ->{
              lanuchPost {
                  onFailure()
              }
        }
    }
    return ResponseHandler.handle(response)
}
