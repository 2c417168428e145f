/*
 * Delivers a like acknowledgement's matched value to a result handler; only when it equals 1 is a
 * success statistics event reported first.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.LikeSomeoneAck
import com.zentafen.date.welo.event.EventCodes
import cc.zenlabex.common.stats.BaseStatisticsAgent

internal class LikeSomeoneResultCallback(
    private val response: LikeSomeoneAck,
    private val onResult: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (response.matched == 1) {
            BaseStatisticsAgent.report(EventCodes.eventSaySuccess)
        }
        onResult(response.matched)
    }
}
