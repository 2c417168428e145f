/*
 * Opens the Google Play subscriptions account page with a view intent whenever its LiveData emits.
 * A non-null value is treated as a SKU and sent, together with the app's package name, as query
 * parameters, so the page targets that subscription. A null value opens the general subscriptions
 * list. The activity given at construction starts the intent.
 */
package com.zentafen.date.welo.base.google.billing

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.core.util.ArchUtils
import timber.log.Timber

class SubscriptionsObserver<T>(private val activity: FragmentActivity) : Observer<String?> {
    override fun onChanged(sku: String?) {
        Timber.i(BillingLogic.getTag() + " Viewing subscriptions on the Google Play Store" + ArchUtils.instance.toJson(null))
        var url =
            "https://play.google.com/store/account/subscriptions"
        if (sku != null) {
            url =
                String.format(
                    "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                    sku,
                    AppConfig.packageName
                )
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        activity.startActivity(intent)
    }

}
