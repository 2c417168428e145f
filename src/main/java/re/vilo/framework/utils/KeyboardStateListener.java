package re.vilo.framework.utils;

/**
 * Receives a soft-keyboard change: whether it is shown and its height in pixels.
 */
public interface KeyboardStateListener {
    void onStateChanged(boolean visible, int height);
}
