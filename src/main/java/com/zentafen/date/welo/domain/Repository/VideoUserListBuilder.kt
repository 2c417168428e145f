/*
 * Wraps each user in a UserListResponse whose videos field is non-empty in a VideoInfo, then
 * passes the resulting list to the owner's outer onResult.
 */
package com.zentafen.date.welo.domain.Repository

import android.text.TextUtils
import com.zentafen.date.welo.presentation.find.bean.VideoInfo
import com.rentavik.weloapps.protocol.UserListResponse

internal class VideoUserListBuilder(
    private val response: UserListResponse,
    private val owner: VideoUserListReqHandler
) : () -> Unit {

    override fun invoke() {
        val infos = arrayListOf<VideoInfo>()
        if (response.userCount > 0) {
            for (i in 0 until response.userCount) {
                // Users whose videos is null or empty are dropped, so the list can be shorter than
                // userCount.
                if (!TextUtils.isEmpty(response.getUser(i).videos)) {
                    val videoInfo = VideoInfo()
                    videoInfo.user = response.getUser(i)
                    infos.add(videoInfo)
                }
            }
        }
        owner.outer.onResult(infos)
    }
}
