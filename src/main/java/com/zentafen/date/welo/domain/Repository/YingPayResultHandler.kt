/*
 * Posts a form payload and parameters to the file server with ServerEndpoints.sYingPayIP. It then
 * posts onSuccess with the result value, or onFailure, depending on the handled Resource's state.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.netmdule.response.YingPayResult
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.architecture.core.base.viewmodel.State

internal class YingPayResultHandler(
    private val payload: String,
    private val params: Map<String, String>,
    private val onSuccess: (YingPayResult?) -> Unit,
    private val onFailure: () -> Unit
) {
    suspend fun invokeSuspend() {
        val res = try {
            val res = NetworkManager.getFileServerApi2().postFormWithReferer(
                payload, params,
                ServerEndpoints.sYingPayIP
            )
            ResponseHandler.handle(res)
        } catch (e: Exception) {
            // Exceptions are also turned into a Resource, so both paths reach the state check
            // below.
            ResponseHandler.handle(e)
        }
        // Any state other than SUCCESS goes to onFailure, and onSuccess can receive a null value.
        if (res.state == State.SUCCESS) {
            lanuchPost { onSuccess.invoke(res.value) }
        } else
            lanuchPost { onFailure.invoke() }

    }
}
