/*
 * On a boost response, records a statistics event, stores the boost end time, starts the countdown
 * timer and only then notifies the owner's onSuccess.
 */
package com.zentafen.date.welo.domain.Repository

import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.keyboard.BoostTimer
import com.rentavik.weloapps.protocol.VipEndTimeAck
import cc.zenlabex.common.stats.BaseStatisticsAgent

internal class UseBoostDispatcher(
    private val response: VipEndTimeAck,
    private val owner: NetworkRepositoryUseBoost
) : () -> Unit {
  override fun invoke() {
    BaseStatisticsAgent.report(EventCodes.eventBoosting)
    val db: WeloUserinfoDB = WeloUserinfoDB.create()
    // The end time is treated as seconds and multiplied by 1000 so it matches
    // System.currentTimeMillis.
    db.startBoostTime = response.getEndTime() * 1000L
    // An end of 2000 s gives 2,000,000 ms, so at a current time of 1,999,400 ms the timer gets 600
    // ms.
    BoostTimer.startTimer(response.getEndTime() * 1000L - System.currentTimeMillis())
    owner.owner.onSuccess()
  }
}
