/*
 * Requests the daily selection list and rebuilds the local selection cache from the reply. When
 * the reply's result is 1, the cache is emptied and one card is built per returned user and saved
 * into DallySelectionCache. The daily slide count is then reset if the server's zero time differs
 * from the cached version. Afterwards the cache's live data is posted. Whatever the result, the
 * reply is passed to ResponseHandler and its Resource is returned.
 */
package com.zentafen.date.welo.data.database

import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getFirstPortraitUrl
import com.zentafen.date.welo.presentation.like.bean.DallySlectionCardInfo
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.weloapps.protocol.UserStatesResp
import com.rentavik.weloapps.protocol.Packet
import timber.log.Timber

internal suspend fun processDallySelectionResponse(req: Packet): Resource<Any>  {
    // Any other packet type makes this cast throw, so the function leaves before the cache is
    // touched.
    val resp = NetworkManager.getHttpProtoApi2().send(req) as UserStatesResp;
    if( 1 == resp.result) {
        // The cache is emptied even when the reply holds no users, and in that case no live data
        // is posted.
        DallySelectionCache.clear()
        val logInfo = "zero_time :${resp.zeroTime} currTimeVersion: ${DallySelectionCache.currTimeVersion}  sliedCount: ${ WeloUserinfoDB.create().dailySliedCount  }";
        Timber.d("${logInfo}${ArchUtils.getInstance().log(null)}")
        var cardInfos = ArrayList<DallySlectionCardInfo>()
        var size =  resp.userCount
        val logInfo2 = "size_users size: " + size;
        Timber.d("${logInfo2}${ArchUtils.getInstance().log(null)}")
        if(size > 0) {
            for (idx in 0 until size) {
                var user = resp.getUser(idx);
                val cardInfo = DallySlectionCardInfo()
                cardInfo.currUid = user.uid;
                // A clear state of 0 marks the card blurred; any other value leaves it unblurred.
                cardInfo.isBlur = resp.getClearState(idx) == 0;
                var key = getFirstPortraitUrl(user);
                // With no portrait URL the card keeps its default imageUrl.
                if(key != null) {
                    cardInfo.imageUrl = key
                }
                cardInfo.user = user;
                cardInfos.add(cardInfo)
                DallySelectionCache.save(cardInfo.currUid, cardInfo)
            }
            if (cardInfos.size > 0) {
                // For example, with a cached version of 100 and a zeroTime of 200, the version
                // becomes 200 and the slide count drops to 0; if zeroTime is also 100, the count
                // is kept.
                if (DallySelectionCache.currTimeVersion != resp.zeroTime.toLong()) {
                    DallySelectionCache.currTimeVersion = resp.zeroTime.toLong()
                    WeloUserinfoDB.create().dailySliedCount = 0L
                }
                // This is posted whenever at least one card was built, even if the version did not
                // change.
                DallySelectionCache.longEvent.postValue(DallySelectionCache.currTimeVersion);
            }
            // The count is read back from the cache after all saves, not taken from cardInfos.
            DallySelectionCache.countLiveData.postValue(
                DallySelectionCache.getSelectionCards().size
            );
        }
    }
    return ResponseHandler.handle(resp);
}
