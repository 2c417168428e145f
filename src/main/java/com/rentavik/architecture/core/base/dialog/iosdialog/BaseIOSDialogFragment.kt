package com.rentavik.architecture.core.base.dialog.iosdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog whose content is the layout of [getLayoutResId]; subclasses set up its views in
 * [onViewReady].
 */
abstract class BaseIOSDialogFragment : DialogFragment() {

    abstract fun getLayoutResId(): Int

    open fun onViewReady(view: View) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(view)
    }
}
