package com.rentavik.architecture.core.base.navigation;

/**
 * to process key events.
 */
public interface BackHandler {

    /**
     * key event
     *
     * @param arg0 key code
     */
    public boolean onKeyDown(int arg0);
}
