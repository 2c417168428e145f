/*
 * Click listener that only logs a debug line through Timber on each click.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.view.View
import com.rentavik.architecture.core.util.ArchUtils

object LoadingClickListener : View.OnClickListener {
    override fun onClick(p0: View?) {
        timber.log.Timber.d("click ly${ArchUtils.getInstance().traceInfo(null)}")
    }
}
