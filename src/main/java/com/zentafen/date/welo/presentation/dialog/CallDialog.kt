package com.zentafen.date.welo.presentation.dialog

import androidx.fragment.app.DialogFragment

/**
 * Dialog the call screen keeps a slot for while a call runs.
 */
class CallDialog : DialogFragment()
