package com.rentavik.architecture.core.base.viewmodel

import androidx.lifecycle.Observer
import com.rentavik.architecture.core.base.viewmodel.State.FAILURE
import com.rentavik.architecture.core.base.viewmodel.State.LOADING
import com.rentavik.architecture.core.base.viewmodel.State.SUCCESS

/**
 * An simplified abstract class serves as an [Observer] of [LiveData].
 *
 * @param T Any type that this Observer will receive
 */
abstract class ResourceObserver<T> : Observer<Resource<out T>> {

    protected abstract fun onSuccess(value: T)

    protected abstract fun onFailure(exception: Exception)

    private lateinit var loadingIndicator: ViewActions
    private var loadingId: Int = 0

    /**
     * Called when the data is changed.
     *
     * @param resource The new data
     */
    override fun onChanged(resource: Resource<out T>) {
        // Loading only shows the message; onSuccess and onFailure are skipped.
        if (resource.state == LOADING) {
            loadingIndicator.showMessage(loadingId)
            return
        }

        // Runs for every non-loading state, whether consumed or not.
        loadingIndicator.onRetry()

        // Reading value or exception sets isConsumed, so a resource already read is not delivered
        // again.
        if (resource.isConsumed) return

        if (resource.state == SUCCESS) {
            resource.value?.let {
                onSuccess(it)
            }
        } else if (resource.state == FAILURE) {
            onFailure(resource.exception!!)
        }
    }
}
