package com.zentafen.date.welo.presentation.profile.edit

import android.view.View
import c.b.a.d.a

/**
 * A single shared instance whose only callback ignores the view it receives.
 */
internal object EmptyCustomLayoutListener : a {
    override fun a(v: View) {}
}
