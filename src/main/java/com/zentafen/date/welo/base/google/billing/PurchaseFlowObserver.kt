/*
 * Observes BillingFlowParams from the view model and starts the Play billing flow for each
 * non-null value. It uses the activity it was created with and the BillingClientLifecycle held by
 * BillingLogic.
 */
package com.zentafen.date.welo.base.google.billing

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingFlowParams

class PurchaseFlowObserver<T>(private val activity: FragmentActivity, logic: BillingLogic) :
    Observer<BillingFlowParams> {
    private val logic : BillingLogic
    init {
        this.logic = logic
    }

    override fun onChanged(result: BillingFlowParams?) {
        result?.let {
            logic.billingClientLifecycle.launchBillingFlow(activity, it)
        }
    }

}
