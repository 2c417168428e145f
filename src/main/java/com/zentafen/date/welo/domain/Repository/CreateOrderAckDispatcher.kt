/*
 * Turns an order response's JSON data into a RockyPayOrderResult and delivers it to the owner's
 * onSuccess when invoked.
 */
package com.zentafen.date.welo.domain.Repository

import timber.log.Timber
import com.zentafen.date.welo.presentation.billing.data.RockyPayOrderResult
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.weloapps.protocol.OrderDataResp
import re.vilo.framework.utils.JsonUtil

internal class CreateOrderAckDispatcher(
    private val response: OrderDataResp,
    private val owner: NetworkRepositoryCreateOrder
) : () -> Unit {
  override fun invoke() {
    // The raw JSON is logged before parsing, so it reaches the log even if the parse step does not
    // finish.
    Timber.d(("CreateOrderAck : data = " + response.getData()) + AppUtils.getInstance().getDetail(null))
    val result: RockyPayOrderResult = JsonUtil.fromJson<RockyPayOrderResult>(response.getData(),
        RockyPayOrderResult::class.java)
    owner.owner.onSuccess(result)
  }
}

/**
 * Owner type for create-order requests, whose handler takes the parsed order result.
 */
typealias NetworkRepositoryCreateOrder = RequestOwner<(RockyPayOrderResult) -> Unit>
