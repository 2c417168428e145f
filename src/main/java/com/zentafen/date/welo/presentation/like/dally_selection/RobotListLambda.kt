/*
 * Turns a robot-user response into daily-selection cards and hands the repository's card list to
 * the owner's callback. Cards are built only while that list is empty, so a later response adds
 * nothing and the existing list is delivered again.
 */
package com.zentafen.date.welo.presentation.like.dally_selection

import cc.zenlabex.common.converter.firstPortraitUrl
import com.zentafen.date.welo.presentation.like.bean.DallySlectionCardInfo
import com.rentavik.architecture.core.util.logDebug
import com.rentavik.weloapps.protocol.UserListRsp

internal class RobotListLambda(
    private val response: com.rentavik.weloapps.protocol.UserListRsp,
    private val handler: RobotListHandler,
) : Function0<Unit> {
    override fun invoke() {
        handler.owner.run {
            // Each user becomes an itemType 0 card keyed by uid, and imageUrl is set only when a
            // first portrait URL exists.
            if (repository.cardList.size == 0) for (i in 0 until response.userCount) {
                val userModel = response.getUser(i)
                repository.cardList.add(
                    DallySlectionCardInfo().apply {
                        this.currUid = userModel.uid
                        userModel.firstPortraitUrl?.let { this.imageUrl = it }
                        this.itemType = 0
                        this.user = userModel
                    })
                "${repository.tag} , GetDaliySelectionRobotsReq  userID = ${userModel.uid} ".logDebug()
            }
            "${repository.tag} , GetDaliySelectionRobotsReq  usersize = ${response.userCount} ,  mRobotList size : ${repository.cardList.size}".logDebug()
            // The callback receives the repository's own list object, not a copy.
            callback.invoke(repository.cardList)
        }
    }
}
