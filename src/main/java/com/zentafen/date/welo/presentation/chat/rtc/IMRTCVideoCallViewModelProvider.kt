/*
 * Resolves IMRTCVideoCallViewModel through Koin from the given view model store owner, so the
 * instance lives as long as that owner's store.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

 class IMRTCVideoCallViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {

    /**
     * The qualifier and parameters go straight to Koin, and the return type narrows the ViewModel
     * that the function type declares.
     */
    override fun invoke(): IMRTCVideoCallViewModel = owner.getViewModel(
        IMRTCVideoCallViewModel::class,
        qualifier,
        parameters
    )
}
