package com.rentavik.architecture.core.base.viewmodel

import androidx.lifecycle.ViewModel

/**
 * This is an enhanced abstract [ViewModel] serves as the base of another project-specific ViewModel.
 *
 * @param ViewState Any type that this ViewModel will emit
 * @param ViewAction Any type that this ViewModel will accept
 */
abstract class BaseViewModel<ViewState : Any, ViewAction : Any> : ViewModel()
