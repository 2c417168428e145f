/*
 * Requests a Firebase custom token keyed by the device id and waits for the response processor to
 * return a Resource. The processor schedules its own success and error actions; this class only
 * checks whether the final state is FAILURE, which covers both failed responses and exceptions
 * that ResponseHandler converts.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.util.CommonUtils
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetFirebaseCustomTokenReq
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**获取 FirebaseCustomToken
 * */
class NetworkRepositoryGetFirebaseCustomTokenReq(

    internal val onResult:(Any?) -> Unit,
    internal val onFailure: () -> Unit

) {

    suspend fun invokeSuspend() {
        var result = try {
            val req = GetFirebaseCustomTokenReq().apply {
                    setKey(CommonUtils.getDeviceId())
                    // Unlike the diamond and free-gift requests, this checksum uses
                    // the app's sign key (AppConfig.signKey) instead of the default info.
                    checksum(getDefaultCheckSumInfo(AppConfig.signKey))
            }
            runBlocking {
                 NetworkRepositoryGetFirebaseCustomTokenReqProcessProtoResponse(req,this@NetworkRepositoryGetFirebaseCustomTokenReq).invoke()
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handleException(e)
        }
        // Failure is reported only by scheduling onFailure through lanuchPost; the success path is
        // left to the processor.
        if (result.state == State.FAILURE) {
            lanuchPost { onFailure() }
        }

    }

}
