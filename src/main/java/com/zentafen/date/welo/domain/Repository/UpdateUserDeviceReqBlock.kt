/*
 * Sends this device's id and login type to the server and tells the caller if it failed. The
 * request is built here and handed to UpdateUserDeviceResponseBlock, which posts successCallback
 * or failureCallback based on the ack's result code. This block then checks the Resource it gets
 * back, or the one built from a caught exception, and posts failureCallback when its state is
 * FAILURE.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.presentation.login.LoginFragment
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.UpdateUserDeviceAck
import com.rentavik.weloapps.protocol.UpdateUserDeviceReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Both callbacks are internal so that UpdateUserDeviceResponseBlock can post them through its
 * outer reference.
 */
class UpdateUserDeviceReqBlock(internal val successCallback: () -> Unit, internal val failureCallback: () -> Unit) {


    suspend operator fun invoke() {
        // result is the Resource from the response block. If anything in the try throws, such as
        // the database read, the send or the reply cast, it is the Resource that
        // ResponseHandler.handle builds from the exception.
        val result = try {
            // map the stored login type to the protocol value: facebook 2, quickly 4, others 1
            val userType = WeloUserinfoDB.create().loginType
            // A mobile login and any unmatched type both end as 1. Only the facebook and quickly
            // types change the value.
            var loginType = 1
            if (userType == LoginFragment.facebookLoginType) {
                loginType = 2
            } else if (userType == LoginFragment.mobileLoginType) {
                loginType = 1
            } else if (userType == LoginFragment.quicklyLoginType) {
                loginType = 4
            } else {
                loginType = 1
            }

            val pb = UpdateUserDeviceReq()
            pb.deviceId = CommonUtils.getDeviceId()
            pb.loginType = loginType
            // The checksum is taken from pb only after deviceId and loginType are set.
            pb.checksum = pb.getDefaultCheckSumInfo()

            // runBlocking holds the calling thread until the send finishes, so result is ready
            // before the state check below.
            runBlocking {
                UpdateUserDeviceResponseBlock(pb, this@UpdateUserDeviceReqBlock).invoke()
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }

        // Only FAILURE posts a callback here. Success is posted only by the response block, when
        // the ack's result is 1.
        when (result.state) {
            State.FAILURE -> {
                lanuchPost {
                    failureCallback.invoke()
                }
            }
            else -> {}
        }
    }

}
