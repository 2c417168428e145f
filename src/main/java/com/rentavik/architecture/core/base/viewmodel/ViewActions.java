package com.rentavik.architecture.core.base.viewmodel;

import androidx.annotation.StringRes;

/**
 * Interface for general actions that a View provides.
 */
public interface ViewActions {

    /**
     * Takes a string resource id, not literal text.
     */
    void showMessage(@StringRes int messageResId);

    void onRetry();
}
