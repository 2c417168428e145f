/*
 * Reports the user's location, with the locManual flag, to the server as a user update, and gives
 * no callbacks. A fresh UserInfo carries only the location fields, uid and language, and is sent
 * through UpdateUserinfoLocationResponseBlock. Errors are logged and passed to
 * ResponseHandler.handle.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.base.location.WeloLocationData
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.weloapps.protocol.UpdateUserAck
import com.rentavik.weloapps.protocol.UpdateUserReq
import com.rentavik.weloapps.protocol.UserInfo
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class UpdateUserinfoLocationBlock(private val locManual: Int, private val location: WeloLocationData) {

    suspend operator fun invoke() {
        try {
            val pb = UpdateUserReq()
            // A new UserInfo is used, so only the fields set below are filled in this request.
            val userInfo = UserInfo()

            userInfo.locManual = locManual
            // Longitude goes into locX and latitude into locY.
            userInfo.locX = location.lng
            userInfo.locY = location.lat
            userInfo.uid = UserPrefs.instance.uid
            userInfo.locCountry = location.country
            userInfo.locState = location.state
            userInfo.locCity = location.city
            userInfo.language = CommonUtils.getLanguageCode()

            pb.userInfo = userInfo
            pb.checksum = pb.getDefaultCheckSumInfo()

            // runBlocking holds this thread until the send completes. No callback follows either
            // outcome.
            var result = runBlocking {
                UpdateUserinfoLocationResponseBlock(pb).invoke()
            }


        } catch (e: Exception) {
            // Any exception, including a reply of the wrong type, is logged and handled here, and
            // the method then returns normally.
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle(e)
        }
    }
}
