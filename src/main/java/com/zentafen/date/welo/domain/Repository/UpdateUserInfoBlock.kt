/*
 * Uploads a caller-supplied UserInfo as an UpdateUserReq and reports failure back.
 * UpdateUserInfoResponseBlock sends it and posts successCallback or failureCallback from the ack's
 * result code. This block then checks the returned Resource, or the one built from a caught
 * exception, and posts failureCallback on FAILURE.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.util.CommonUtils
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.UpdateUserAck
import com.rentavik.weloapps.protocol.UpdateUserReq
import com.rentavik.weloapps.protocol.UserInfo
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class UpdateUserInfoBlock(private val userInfo: UserInfo, internal val successCallback: () -> Unit, internal val failureCallback: () -> Unit) {

    suspend operator fun invoke() {
        val result = try {
            val pb = UpdateUserReq()
            // The passed userInfo object itself is changed. Its language and uid are overwritten
            // with the device language code and the stored uid before it is attached to the
            // request.
            userInfo.language = CommonUtils.getLanguageCode()
            userInfo.uid = UserPrefs.instance.uid
            pb.userInfo = userInfo
            pb.checksum = pb.getDefaultCheckSumInfo()

            // This blocks the thread until the reply is handled, so result holds its Resource
            // before the state check.
            runBlocking {
                UpdateUserInfoResponseBlock(pb, this@UpdateUserInfoBlock).invoke()
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }

        // Success is never posted here; only the response block posts it, for result code 1.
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
