package com.fensatra.c;

import androidx.annotation.NonNull;

/**
 * Abstract class for text validators
 * Extend this class in order to create for your own validation methods
 */
public abstract class TextValidator {

    /**
     * Nothing here assigns this; subclasses must set it, because getErrorMessage returns it
     * unchanged.
     */
    protected String errorMessage;

    /**
     * Perform validation
     *
     * @param text     to evaluate
     * @param isEmpty value that tells if the editText widget is empty
     * @return result of validation
     */
    public abstract boolean validate(@NonNull CharSequence text, boolean isEmpty);

    /**
     * Get error message
     *
     * @return the errorMessage
     */
    @NonNull
    public String getErrorMessage() {
        return errorMessage;
    }
}
