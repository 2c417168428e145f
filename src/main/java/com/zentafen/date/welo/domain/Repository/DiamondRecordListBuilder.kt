/*
 * Copies every diamond record and every user from a GetDiamondRecordAck into two new lists, then
 * hands both to the owner's outer onResult in a single call.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.weloapps.protocol.DiamondRecord
import com.rentavik.weloapps.protocol.GetDiamondRecordAck
import com.rentavik.weloapps.protocol.UserInfo

internal class DiamondRecordListBuilder(
    private val response: GetDiamondRecordAck,
    private val owner: DiamondRecordReqHandler
) : () -> Unit {
    override fun invoke() {
        val allDiamondRecord = arrayListOf<DiamondRecord>()
        val allUsers = arrayListOf<UserInfo>()

        // A count of zero skips the copy and leaves that list empty.
        if (response.diamondRecordCount > 0) {
            for (i in 0 until response.diamondRecordCount) {
                val record = response.getDiamondRecord(i)
                allDiamondRecord.add(record)
            }
        }

        if (response.userCount > 0) {
            for (i in 0 until response.userCount) {
                val user = response.getUser(i)
                allUsers.add(user)
            }
        }

        // This call is reached even when both counts are zero, so the receiver gets two empty
        // lists.
        owner.outer.onResult(allDiamondRecord, allUsers)
    }
}
