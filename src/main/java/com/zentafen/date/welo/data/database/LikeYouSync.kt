/*
 * Fetches the like status lists and merges them into LikeYouCache. When the result is 1 and at
 * least one uid likes the user, the i-like uids are gathered into a time map and saved as a string
 * set. Each like-me uid then either reuses its cached card or gets a new card, whose profile is
 * loaded with a blocking GetUserListReq. A card counts as matched when its uid is also in the
 * i-like map. All cards are saved and the unmatched count is posted, and the reply's handled
 * Resource is returned in every case.
 */
package com.zentafen.date.welo.data.database

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.converter.getFirstPortraitUrl
import com.zentafen.date.welo.presentation.like.bean.LikeYouCardInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.weloapps.protocol.LikeStatusResp
import com.rentavik.weloapps.protocol.GetUserListAck
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.GetUserListReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal suspend fun updateLikeyouListFromServer(req: Packet): Resource<Any> {
    val resp = NetworkManager.getHttpProtoApi2().send(req) as LikeStatusResp;
    if( 1 == resp.result) {
        var cardInfos = ArrayList<LikeYouCardInfo>()
        val logInfo = "size_likeme_uids size: " + resp.likemeUidsCount;
        Timber.d("${logInfo}${ArchUtils.getInstance().log(null)}")
        val logInfo2 = "size_i_like_uids size: " + resp.ilikeUidsCount;
        Timber.d("${logInfo2}${ArchUtils.getInstance().log(null)}")
        var size =  resp.likemeUidsCount
        // When nobody likes the user, this whole block is skipped, so the i-like list is not
        // cached either.
        if(size > 0) {
            var likeDirect = LinkedHashSet<String>();
            var likeDirectTimes = LinkedHashMap<Int,Int>()
            for (idx in 0 until resp.ilikeUidsCount) {
                val ilikefrom = resp.getIlikeUid(idx);
                // If a uid repeats in the i-like list, the last time read for it wins.
                likeDirectTimes[ilikefrom] = resp.getIlikeTime(idx);
                likeDirect.add(ilikefrom.toString())
                //TODO 检查 ilikeUid size 是否会很大，内存可能不够用
            }
            LikeYouCache.saveILikeUidList(likeDirect) //缓存自己的直传列表
            /** 处理Likeme交互数据 */
            for (idx in 0 until resp.likemeUidsCount) {
                var likeFromUid = resp.getLikemeUid(idx);
                // A cached card skips the profile request; only its match fields can change, and
                // likemeTimes and isSuperLike are not refreshed from this reply.
                var cache = LikeYouCache.getByUid(likeFromUid);
                if (cache != null) {
                    // For example, if like-me uid 42 has i-like time 1000, the card becomes
                    // matched with iLikeTimes 1000; if 42 is not in the map, these fields stay as
                    // they were.
                    likeDirectTimes[likeFromUid]?.let{
                        cache.isMatchOK = true ;
                        cache.iLikeTimes = it.toLong();
                    }
                    cardInfos.add(cache)
                    continue;
                }
                val cardInfo = LikeYouCardInfo()
                cardInfo.likemeUid = likeFromUid;
                cardInfo.likemeTimes = resp.getLikemeTime(idx).toLong()
                cardInfo.isSuperLike = resp.getLikemeType(idx) == 2
                likeDirectTimes[likeFromUid]?.let{
                    cardInfo.isMatchOK = true ;
                    cardInfo.iLikeTimes = it.toLong();
                }
                try {
                    val request = GetUserListReq();
                    request.setUid(0, cardInfo.likemeUid);
                    request.checksum(request.getDefaultCheckSumInfo())
                    // The thread waits for each new uid in turn, so n new uids cost n sequential
                    // requests.
                    val response = runBlocking {
                        var resp = NetworkManager.getHttpProtoApi2().send(request) as GetUserListAck;
                        // An ack with no users leaves the card with no user and its default image.
                        if (resp.userCount > 0) {
                            cardInfo.user = resp.getUser(0);
                            var key = getFirstPortraitUrl(resp.getUser(0));
                            if (key != null) {
                                cardInfo.imageUrl = key
                            }
                        }
                        ResponseHandler.handle(resp);
                    }
                } catch (e: Exception) {
                    Timber.e( e, "processProtoResponse ")
                    ResponseHandler.handle(e);
                }
                cardInfos.add(cardInfo)
            }
            var existMap = LikeYouCache.getLikemeList();
            var validCardInfos = ArrayList<LikeYouCardInfo>()
            for(cardInfo in cardInfos) {
                if(cardInfo.isMatchOK) {
                    validCardInfos.add(cardInfo);
                }
            }
            var matchedArray = LikeYouCache.getMatchedList();
            // Cards from this reply are saved before the previously cached like-me entries.
            val mergedCardInfos = cardInfos + existMap
            mergedCardInfos.forEach {
                LikeYouCache.save(it)
            }
            if( mergedCardInfos.size > 0) {
                LikeYouCache.deleteEvent.clearValue();
            }
            // The count is read from the cache after the saves above.
            LikeYouCache.countLiveData.postValue( LikeYouCache.getUnmatchedCount())
            LikeYouCache.likeEvent.clearValue()
        }
    }
    return ResponseHandler.handle(resp);
}
