package com.zentafen.date.welo.presentation.event;

/**
 * Has no fields or getters, so instances built from different values cannot be told apart.
 */
public final class EventPair {

    // The arguments are not stored.
    public EventPair(int first, int second) {
    }
}
