/*
 * Keeps two in-memory URL sets, loaded from WeloUserinfoDB when the object is first used, and
 * writes each set back after every change. Purchased photos are stored without the file-storage
 * server prefix. Played video-call URLs are stored as given.
 */
package com.zentafen.date.welo.presentation.keyboard

import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.rentavik.tecentim.config.Constants
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.endpoints.ServerEndpoints

/**
 * 记录用户已购买的私有图片链接、播放过的视频通话视频链接
 */
object MediaUnlockRecords {
    /**
     * Both sets are read once; later checks use only these in-memory copies.
     */
    private var buyPhotoUrls: MutableSet<String> = WeloUserinfoDB.create().buyPrivatePhotoList
    private var playCallVideoUrls: MutableSet<String> = WeloUserinfoDB.create().playCallVideoList

    /**
     * 图片是否仍需解锁：非特殊状态用户、数量达到上限且尚未购买时返回 true
     */
    @JvmStatic
    fun canViewPhoto(photoUrl: String, count: Int = 0, maxCount: Int = Constants.lockLimit): Boolean {
        // When hasStatusTwo is true for the current user info, the result is always false.
        val isVip = hasStatusTwo(WeloUserInfoRepository.getUserInfoEvent().value)
        if (isVip) {
            return false
        }
        if (count >= maxCount) {
            return try {
                // Strips the server prefix so the comparison matches the form stored by
                // recordPhotoPurchase. If anything in the block throws, the catch returns true.
                val image = if (photoUrl.contains(ServerEndpoints.sFileStorageServer, true)) {
                    photoUrl.split(ServerEndpoints.sFileStorageServer)[1]
                } else photoUrl
                var can = true
                // An exact, case-sensitive match against a stored entry means the photo was
                // bought, so the result is false.
                for (url in buyPhotoUrls) {
                    if (url.equals(image)) {
                        can = false
                        break
                    }
                }
                can
            } catch (e: Exception) {
                true
            }
        }
        return false
    }

    /**
     * 记录已购买的图片
     */
    @JvmStatic
    fun recordPhotoPurchase(buyUrl: String) {
        try {
            if (buyUrl.contains(ServerEndpoints.sFileStorageServer, true)) {
                // URLs without the server prefix are not recorded, but the set is still written
                // back. Adding a duplicate leaves the set unchanged.
                buyPhotoUrls.add(buyUrl.split(ServerEndpoints.sFileStorageServer)[1])
            }
        } catch (error: Exception) {

        }
        WeloUserinfoDB.create().buyPrivatePhotoList = buyPhotoUrls
    }

    /**
     * 记录已播放的视频通话视频
     */
    @JvmStatic
    fun recordVideoPlayed(videoUrl: String) {
        try {
            playCallVideoUrls.add(videoUrl)
        } catch (error: Exception) {

        }
        WeloUserinfoDB.create().playCallVideoList = playCallVideoUrls
    }

    /**
     * 视频通话是否还可播放
     */
    @JvmStatic
    fun canPlayVideo(videoUrl: String): Boolean {
        // An exact match means the video was played, and then it returns false.
        return !playCallVideoUrls.contains(videoUrl)
    }
}
