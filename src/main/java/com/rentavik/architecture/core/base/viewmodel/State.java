package com.rentavik.architecture.core.base.viewmodel;

/**
 * View data states.
 */

public enum State {
    /**
     * Represents a successful data operation.
     */
    SUCCESS,

    /**
     * Represents a data operation with an error.
     */
    FAILURE,

    /**
     * Represents a data operation in progress.
     */
    LOADING
}
