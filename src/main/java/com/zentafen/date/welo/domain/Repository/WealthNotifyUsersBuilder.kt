/*
 * Logs how many uids a UidListRsp holds, copies each uid into a new Int list and passes that list
 * to the owner's outer onResult.
 */
package com.zentafen.date.welo.domain.Repository

import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.weloapps.protocol.UidListRsp
import timber.log.Timber

internal class WealthNotifyUsersBuilder(
    private val response: UidListRsp,
    private val owner: WealthNotifyUsersReqHandler
) : () -> Unit {
    override fun invoke() {
        val allUids = arrayListOf<Int>()
        Timber.d("need notify user size: ${response.uidCount}${AppUtils.instance.dumpCallInfo(null)}")
        // With a count of zero, the empty list is still delivered below.
        if (response.uidCount > 0) {
            for (i in 0 until response.uidCount) {
                allUids.add(response.getUid(i))
            }
        }
        owner.outer.onResult(allUids)
    }
}
