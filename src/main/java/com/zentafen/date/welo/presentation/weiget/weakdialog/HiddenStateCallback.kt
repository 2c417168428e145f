/*
 * Dismisses the owning dialog as soon as its bottom sheet reaches the hidden state and ignores
 * slide events.
 */
package com.zentafen.date.welo.presentation.weiget.weakdialog

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class HiddenStateCallback(private val dialog : CustomHeightBottomSheetDialog) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {

            dialog.dismiss()
            // The sheet is put back to collapsed so it is not left hidden if the same dialog is
            // shown again.
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
