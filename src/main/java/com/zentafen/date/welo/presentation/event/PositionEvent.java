/*
 * Carries a single int position, set in the constructor and read through getPosition.
 */
package com.zentafen.date.welo.presentation.event;

public final class PositionEvent {
    private int position;

    public PositionEvent(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }
}
