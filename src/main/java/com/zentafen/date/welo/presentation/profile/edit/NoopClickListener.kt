/*
 * Click listener that ignores every click, because onClick is empty.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.view.View

object NoopClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
