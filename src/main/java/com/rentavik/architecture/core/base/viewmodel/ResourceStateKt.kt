/*
 * Runs one of three callbacks chosen by a resource's state, ignoring its value.
 */
package com.rentavik.architecture.core.base.viewmodel

import com.rentavik.architecture.core.base.viewmodel.State.FAILURE
import com.rentavik.architecture.core.base.viewmodel.State.LOADING
import com.rentavik.architecture.core.base.viewmodel.State.SUCCESS

/**
 * Any state besides the three named falls to the empty else branch and returns Unit.
 */
fun dispatchState(
    data: Resource<DefaultViewResponses>,
    success: () -> Unit,
    failure: () -> Unit,
    loading: () -> Unit,
) = when (data.state) {
    SUCCESS -> success()
    FAILURE -> failure()
    LOADING -> loading()
    else -> {
    }
}
