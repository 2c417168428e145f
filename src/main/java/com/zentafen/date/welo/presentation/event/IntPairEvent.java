/*
 * Holds two ints set in the constructor. There are no setters, so getFirst and getSecond always
 * return the constructor's values.
 */
package com.zentafen.date.welo.presentation.event;

public final class IntPairEvent {
    private int first;
    private int second;

    public IntPairEvent(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getFirst() {
        return first;
    }

    public final int getSecond() {
        return second;
    }
}
