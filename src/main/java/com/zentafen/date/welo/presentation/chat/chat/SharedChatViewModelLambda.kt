/*
 * A factory that, each time it is invoked, asks Koin for the ChatMessageViewModel shared with the
 * fragment's activity, passing on the optional qualifier and parameters.
 */
package com.zentafen.date.welo.presentation.chat.chat

import androidx.fragment.app.Fragment
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SharedChatViewModelLambda(private val fragment: Fragment, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : Function0<ChatMessageViewModel> {
    override fun invoke(): ChatMessageViewModel {
        return fragment.getSharedViewModel(ChatMessageViewModel::class, qualifier, parameters)
    }
}
