package com.rentavik.architecture.core.base.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.rentavik.architecture.core.util.ArchUtils
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 *
 * This LiveData only calls the observable if there's an explicit call to setValue().
 *
 *
 * Note that only one observer is going to be notified of changes.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * true means a value has been set but not yet handed to an observer.
     */
    private val pending = AtomicBoolean(false)

    fun clearValue() {
        postValue(null)
    }

    @MainThread
    public override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        // A second observer is still registered. Only one of them will receive each value.
        if (hasActiveObservers()) {
            Timber.d("Multiple observers registered but only one will be notified of changes." + ArchUtils.AppUtils.getInfo().describe(null))
        }

        // Observe the internal MutableLiveData
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                // compareAndSet lets only the first wrapper to run consume the flag.
                // Re-subscribing later, for example after the lifecycle restarts, does not replay
                // the old value.
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    public override fun setValue(t: T?) {
        // This must be set before super.setValue, because that call can dispatch to active
        // observers synchronously.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Sets the value to null.
     */
    @MainThread
    fun setNullValue() {
        // Going through setValue marks the event pending, so the observer receives null.
        setValue(null)
    }

    @MainThread
    fun call() = setNullValue()

    companion object
}
