/*
 * Base view model that publishes values of type O through one event-bus-aware LiveData, which also
 * carries the loading toggle.
 */
package com.rentavik.architecture.core.base.viewmodel

import android.os.Looper
import androidx.lifecycle.LiveData
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.core.base.livedata.LiveDataWithEventBus
import org.koin.core.KoinComponent

abstract class OperableViewModel<I, O> : ViewModelBase<I>(BaseApplication.reset()), KoinComponent {

    private val liveData = LiveDataWithEventBus<O>()

    protected fun setLoading(shouldShowLoading: Boolean) {
        liveData.setSendToEventBus(shouldShowLoading)
    }

    protected fun emitValue(value: O) {
        // Setting value directly only works on the main thread, so other threads use postValue,
        // which delivers later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.value = value
        } else {
            liveData.postValue(value)
        }
    }

    fun getLiveData(): LiveData<O> = liveData
}
