package com.rentavik.architecture.core.base.viewmodel;

import android.app.Application;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.lifecycle.AndroidViewModel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for all ViewModels with some helpful common functionality.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class ViewModelBase<T> extends AndroidViewModel {

    /**
     * Guards against initialize running more than once. compareAndSet lets only one concurrent
     * caller store the data.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();

    private T data;

    protected ViewModelBase(Application application) {
        super(application);
    }

    /**
     * Executes {@link #onInitialized()} for the first time only.
     * <P>
     * Set the initial data for the ViewModel, which can be retrieved using
     * {@link #getData()}.
     *
     * @param data the initial data.
     */
    public void initialize(@NonNull T data) {
        // Later calls are ignored, and their data is dropped, until onCleared resets the flag.
        if (initialized.compareAndSet(false, true)) {
            this.data = data;
            onInitialized();
        }
    }

    /**
     * Executed the first time {@link #initialize} is called.
     */
    protected void onInitialized() {
    }

    /**
     * Gets the data provided during initialization by {@link #initialize(Object)}.
     */
    @NonNull
    protected T getData() {
        return data;
    }

    /**
     * Subclasses must call super so the initialized flag is reset. The stored data itself is kept.
     */
    @CallSuper
    @Override
    protected void onCleared() {
        this.initialized.set(false);
    }
}
