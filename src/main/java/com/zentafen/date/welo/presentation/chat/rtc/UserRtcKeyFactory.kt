/*
 * Builds a UserRtcKey for the current user from the repository's live user info, with the version
 * always fixed at 0.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.chat.rtc.model.UserRtcKey
import com.zentafen.date.welo.presentation.keyboard.ChatHelper

 object UserRtcKeyFactory : () -> UserRtcKey {
    override fun invoke(): UserRtcKey {
        val userInfoData = WeloUserInfoRepository.userInfoLiveData.value
        // without user info the uid text becomes "null"
        val uid = userInfoData?.uid
        // The uid is passed to ChatHelper.buildChatUid as text, and that result is turned into a
        // string again to form the key.
        return UserRtcKey(uid = ChatHelper.buildChatUid(uid.toString()).toString(), version = 0)
    }
}
