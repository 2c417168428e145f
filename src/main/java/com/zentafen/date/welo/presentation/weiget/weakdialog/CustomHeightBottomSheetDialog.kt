/*
 * Shows a bottom sheet dialog with a chosen peek height and window height, and dismisses it when
 * the sheet is swiped hidden. The constructors only store the sizes and the window. onCreate
 * applies them after the base setup has run and then attaches HiddenStateCallback. The
 * BottomSheetBehavior is found on first use from the design_bottom_sheet view and then cached.
 * Cancel, dismiss and show listeners are passed through WeakDialogListeners before they are
 * registered.
 */
package com.zentafen.date.welo.presentation.weiget.weakdialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zentafen.date.welo.R

class CustomHeightBottomSheetDialog : BottomSheetDialog {


    /**
     * Taken in the constructor and later dereferenced with !! when the sizes are applied and the
     * sheet view is looked up.
     */
    private var window: Window? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var layoutHeight = 0
    private var peekHeight = 0

    /**
     * Created once per dialog and holds this dialog, so a hidden sheet can dismiss it.
     */
    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = HiddenStateCallback(this)

    constructor (context: Context, peekHeight: Int, layoutHeight: Int) : super(context) {
        applySizes(peekHeight, layoutHeight)
    }

    constructor (context: Context, theme: Int, peekHeight: Int, layoutHeight: Int) : super(context, theme) {
        applySizes(peekHeight, layoutHeight)
    }

    private fun applySizes(peekHeight: Int, layoutHeight: Int) {
        window = getWindow()
        this.peekHeight = peekHeight
        this.layoutHeight = layoutHeight

    }

    private fun setupCallback() {
        getBottomSheetBehavior()?.setBottomSheetCallback(bottomSheetCallback)
    }

    private fun applyLayoutHeight() {
        // A zero or negative height leaves the window size set by the base class unchanged.
        if (layoutHeight <= 0) {
            return
        }
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight)
        window!!.setGravity(Gravity.BOTTOM)
    }

    private fun applyPeekHeight() {
        // A peek height of 0 or below keeps the behavior's own peek height.
        if (peekHeight <= 0) {
            return
        }
        getBottomSheetBehavior()?.setPeekHeight(peekHeight)
    }

    /**
     * The sizes and the callback are applied after super.onCreate, so they act on the window and
     * sheet as the base class has set them up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyPeekHeight()
        applyLayoutHeight()
        setupCallback()
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        super.setOnCancelListener(WeakDialogListeners.wrapCancelListener(listener))
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(WeakDialogListeners.wrapDismissListener(listener))
    }

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        super.setOnShowListener(WeakDialogListeners.wrapShowListener(listener))
    }

    private fun getBottomSheetBehavior(): BottomSheetBehavior<*>? {
        if (bottomSheetBehavior != null) {
            return bottomSheetBehavior
        }
        // Returns null while the sheet view is absent, and nothing is cached then, so a later call
        // looks again.
        val bottomSheet: View? = window!!.findViewById(com.zentafen.date.welo.R.id.design_bottom_sheet)
        bottomSheet?.let {
            // The sheet's own background is made transparent the first time the behavior is
            // resolved.
            it.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent))
            bottomSheetBehavior = BottomSheetBehavior.from(it)
            return bottomSheetBehavior
        }
        return null
    }
}
