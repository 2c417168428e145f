/*
 * Resolves the ChatMessageViewModel through Koin's shared view model lookup, so the fragment
 * receives the instance kept by its host activity rather than one scoped to the fragment itself.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

 class ChatMessageViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {

    /**
     * Every call goes back to Koin, and the qualifier and parameters are passed through as given;
     * the return type narrows the ViewModel that the function type promises.
     */
    override  fun invoke():ChatMessageViewModel = fragment.getSharedViewModel(
        ChatMessageViewModel::class,
        qualifier,
        parameters
    )
}
