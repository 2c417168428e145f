/*
 * A MutableLiveData that stores each value and, once setSendToEventBus(true) is called, also posts
 * every non-null value to EventBusHelper.INSTANCE after storing it.
 */
package com.rentavik.architecture.core.base.livedata;

import androidx.annotation.MainThread;
import androidx.lifecycle.MutableLiveData;

import com.rentavik.architecture.event.EventBusHelper;

public final class LiveDataWithEventBus<T> extends MutableLiveData<T> {
    private boolean sendToEventBus;

    public final void setSendToEventBus(boolean sendToEventBus) {
        this.sendToEventBus = sendToEventBus;
    }

    @Override
    public void postValue(T value) {
        // postValue stores through super.setValue, so the value is set on the calling thread at
        // once rather than queued for the main thread.
        super.setValue(value);

        if (sendToEventBus) {
            if(value != null) {
                EventBusHelper.INSTANCE.post(value);
            }
        }
    }

    @MainThread
    @Override
    public void setValue(T value) {
        super.setValue(value);

        if (sendToEventBus) {
            if(value != null) {
                EventBusHelper.INSTANCE.post(value);
            }
        }
    }
}
