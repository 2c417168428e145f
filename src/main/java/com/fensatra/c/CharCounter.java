package com.fensatra.c;

/**
 * Abstract so each subclass supplies its own counting rule.
 */
public abstract class CharCounter {
    /**
     * Count characters in the given {@link CharSequence}
     *
     * @param text the input text
     * @return count value
     */
    public abstract int count(CharSequence text);
}
