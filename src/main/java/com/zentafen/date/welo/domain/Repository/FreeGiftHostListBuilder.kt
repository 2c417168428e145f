/*
 * Logs the user count of a FreeGiftHostListAck with call info, copies each user into a new list
 * and passes that list to the owner's outer onResult.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.weloapps.protocol.FreeGiftHostListAck
import com.rentavik.weloapps.protocol.UserInfo
import timber.log.Timber

internal class FreeGiftHostListBuilder(
    private val response: FreeGiftHostListAck,
    private val owner: FreeGiftToHostListReqHandler
) : () -> Unit {
    override fun invoke() {
        val allUsers = arrayListOf<UserInfo>()
        Timber.d("user size: ${response.userCount}${AppUtils.instance.dumpCallInfo(null)}")
        // With a count of zero, the empty list is still delivered below.
        if (response.userCount > 0) {
            for (i in 0 until response.userCount) {
                val user = response.getUser(i)
                allUsers.add(user)
            }
        }
        owner.outer.onResult(allUsers)

    }
}
