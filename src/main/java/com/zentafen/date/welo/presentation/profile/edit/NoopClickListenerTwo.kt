/*
 * Second click listener with an empty body, so every click is ignored.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.view.View

object NoopClickListenerTwo : View.OnClickListener {
    override fun onClick(p0: View?) {

    }
}
