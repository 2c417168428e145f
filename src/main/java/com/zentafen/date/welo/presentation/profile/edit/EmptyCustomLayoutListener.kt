/*
 * A picker custom-layout callback that leaves the inflated layout unchanged.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.view.View
import com.bigkoo.pickerview.listener.CustomListener

internal object EmptyCustomLayoutListener : CustomListener {
    override fun customLayout(v: View) {}
}
